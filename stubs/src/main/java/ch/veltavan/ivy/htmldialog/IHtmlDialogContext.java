// Stand-in for the engine's links of pages: the links of the current application.
package ch.veltavan.ivy.htmldialog;

import ch.veltavan.ivy.application.IApplication;

public interface IHtmlDialogContext
{
  Link taskListLink();

  Link applicationHomeLink();

  /**
   * @param getRelative the link relative to the server, e.g. <code>/demo/tasks</code>
   */
  record Link(String getRelative)
  {
  }

  /**
   * The links of an application: its home is its context path, its task list <code>tasks</code>
   * below it.
   */
  record Of(IApplication application) implements IHtmlDialogContext
  {
    @Override
    public Link taskListLink()
    {
      return new Link(application.getContextPath() + "/tasks");
    }

    @Override
    public Link applicationHomeLink()
    {
      return new Link(application.getContextPath());
    }
  }
}

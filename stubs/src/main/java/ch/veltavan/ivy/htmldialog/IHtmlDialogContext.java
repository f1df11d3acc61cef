// Stand-in for the engine's links of pages: the links of the current application.
package ch.veltavan.ivy.htmldialog;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.model.value.WebLink;

public interface IHtmlDialogContext
{
  WebLink taskListLink();

  WebLink applicationHomeLink();

  /**
   * The links of an application: its home is its context path, its task list <code>tasks</code>
   * below it.
   */
  record Of(IApplication application) implements IHtmlDialogContext
  {
    @Override
    public WebLink taskListLink()
    {
      return new WebLink(application.getContextPath() + "/tasks");
    }

    @Override
    public WebLink applicationHomeLink()
    {
      return new WebLink(application.getContextPath());
    }
  }
}

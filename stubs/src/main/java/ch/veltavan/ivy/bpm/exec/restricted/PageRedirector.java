// Stand-in for the engine's redirects after a task: the kinds of page the client is sent to.
package ch.veltavan.ivy.bpm.exec.restricted;

public final class PageRedirector
{
  private PageRedirector()
  {
  }

  public enum RedirectPageType
  {
    DEFAULT_END_PAGE
  }
}

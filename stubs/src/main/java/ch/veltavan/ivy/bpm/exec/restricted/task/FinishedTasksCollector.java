// Stand-in for the engine's collector of the tasks a request finished: tells the client which page follows.
package ch.veltavan.ivy.bpm.exec.restricted.task;

import ch.veltavan.ivy.bpm.exec.restricted.PageRedirector.RedirectPageType;
import ch.veltavan.ivy.environment.Ivy;
import ch.veltavan.ivy.request.IHttpResponse;

public final class FinishedTasksCollector
{
  /** The response header that names the page type. */
  public static final String PAGE_TYPE_HEADER = "X-Ivy-Page-Type";

  private FinishedTasksCollector()
  {
  }

  /**
   * @return the collector of the current request
   */
  public static FinishedTasksCollector current()
  {
    return new FinishedTasksCollector();
  }

  /**
   * Sets the page type header on the current HTTP response.
   */
  public void setIvyResponseHeaders(RedirectPageType pageType)
  {
    if (Ivy.response() instanceof IHttpResponse response)
    {
      response.setHeader(PAGE_TYPE_HEADER, pageType.name());
    }
  }
}

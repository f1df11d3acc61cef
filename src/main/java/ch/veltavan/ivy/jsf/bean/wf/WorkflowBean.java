package ch.veltavan.ivy.jsf.bean.wf;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.bpm.exec.restricted.PageRedirector;
import ch.veltavan.ivy.bpm.exec.restricted.task.FinishedTasksCollector;
import ch.veltavan.ivy.environment.Ivy;
import ch.veltavan.ivy.request.IHttpResponse;
import ch.veltavan.log.Logger;

import java.io.IOException;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * Backing bean for workflow / processing pages
 */
@ManagedBean(name = "ivyWorkflowView")
@RequestScoped
@PublicAPI
public class WorkflowBean
{
  private static final Logger LOGGER = Logger.getLogger(WorkflowBean.class);

  /**
   * Cancels the user current action on task.
   * Redirects user to the task list if the task is persistent,
   * otherwise to the application start page.
   * 
   * @throws IOException
   */
  @PublicAPI
  public void cancel() throws IOException
  {
    // Persistent tasks go back to the task list, others to the application home.
    if (Ivy.wfTask().isPersistent())
    {
      cancelTo(Ivy.html().taskListLink().getRelative());
    }
    else
    {
      cancelTo(Ivy.html().applicationHomeLink().getRelative());
    }
  }
  
  /**
   * Cancels the user action on the task.
   * 
   * The user is redirected to his application home.
   * 
   * @throws IOException
   */
  @PublicAPI
  public void cancelToHome() throws IOException
  {
    cancelTo(Ivy.html().applicationHomeLink().getRelative());
  }
  
  /**
   * Cancels the current task and redirects user.
   * @param redirectPage Url, external or application-relative
   * @throws IOException
   */
  @PublicAPI
  public void cancelTo(String redirectPage) throws IOException
  {
    // A failed reset is only logged, so the user is still redirected.
    try
    {
      Ivy.wfTask().reset();
    }
    catch (Exception ex)
    {
      LOGGER.warn("Couldn't cancel task", ex);
    }

    // Response headers are marked for the default end page before any redirect is sent.
    FinishedTasksCollector.current().setIvyResponseHeaders(PageRedirector.RedirectPageType.DEFAULT_END_PAGE);
    
    // Only HTTP responses are redirected. For other response types only the headers above are set.
    if (Ivy.response() instanceof IHttpResponse httpResponse) {
      httpResponse.sendRedirect(redirectPage);
    }
  }
}

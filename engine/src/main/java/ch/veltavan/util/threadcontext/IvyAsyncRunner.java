package ch.veltavan.util.threadcontext;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISession;

/**
 * Runs tasks on another thread with the thread context of the thread that created the runner: its
 * session and process model version.
 */
public class IvyAsyncRunner
{
  private final ISession session = ISession.current();
  private final IProcessModelVersion pmv = IProcessModelVersion.current();

  public void run(Runnable task)
  {
    var previousSession = ISession.current();
    var previousPmv = IProcessModelVersion.current();
    ISecurity.bind(session);
    IApplication.bind(pmv);
    try
    {
      task.run();
    }
    finally
    {
      ISecurity.bind(previousSession);
      IApplication.bind(previousPmv);
    }
  }
}

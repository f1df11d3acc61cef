// Stand-in for the engine's session scope: runs code with a session bound to the thread.
package ch.veltavan.ivy.security.restricted.di;

import java.util.function.Supplier;

import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISession;

public class SessionContext
{
  private final ISession session;

  public SessionContext(ISession session)
  {
    this.session = session;
  }

  /**
   * @return the result of the code, run with this context's session as the current one
   */
  public <T> T getInContext(Supplier<T> code)
  {
    var previous = ISession.current();
    ISecurity.bind(session);
    try
    {
      return code.get();
    }
    finally
    {
      ISecurity.bind(previous);
    }
  }
}

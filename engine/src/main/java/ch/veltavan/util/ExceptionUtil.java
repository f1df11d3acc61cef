package ch.veltavan.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.security.ISession;

public final class ExceptionUtil
{
  private ExceptionUtil()
  {
  }

  /**
   * @return the message of the first Ivy exception in the cause chain, else of the root cause; the
   *         class name where it has none
   */
  public static String getMessage(Throwable throwable)
  {
    var ivyException = IIvyException.firstIvyCause(throwable);
    var source = ivyException != null ? (Throwable) ivyException : ExceptionUtils.getRootCause(throwable);
    return StringUtils.defaultIfBlank(source.getMessage(), source.getClass().getName());
  }

  public static Map<String, String> getThreadLocalValues(IIvyException exception)
  {
    return exception.getThreadLocalValues();
  }

  /**
   * @return the session user and process model version bound to the current thread
   */
  public static Map<String, String> currentThreadLocalValues()
  {
    var values = new LinkedHashMap<String, String>();
    var session = ISession.current();
    if (session != null)
    {
      var user = session.getSessionUser();
      values.put("session", session.getSecurityContext().getName() + "/" + (user == null ? "anonymous" : user.getName()));
    }
    var pmv = IProcessModelVersion.current();
    if (pmv != null)
    {
      values.put("processModelVersion", pmv.getApplication().getName() + "/" + pmv.getName());
    }
    return values;
  }
}

package ch.veltavan.util;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * An exception of the engine: it has an id and a creation time to find it in the log, and the
 * values of the thread (session, process model version) it was created in.
 */
public interface IIvyException
{
  String getId();

  LocalDateTime getCreatedAt();

  Map<String, String> getThreadLocalValues();

  /**
   * @return the throwable itself or its first cause that is an Ivy exception, or null
   */
  static IIvyException firstIvyCause(Throwable throwable)
  {
    for (var cause = throwable; cause != null; cause = cause.getCause())
    {
      if (cause instanceof IIvyException ivyException)
      {
        return ivyException;
      }
    }
    return null;
  }
}

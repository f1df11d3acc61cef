package ch.veltavan.ivy.process.model.element.event.start.value;

import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;

/**
 * Who may start a process, and the error thrown for anyone else.
 */
public record StartAccessPermissions(IgnoreableExceptionConfig exception)
{
  public IgnoreableExceptionConfig getException()
  {
    return exception;
  }

  public StartAccessPermissions setException(IgnoreableExceptionConfig newException)
  {
    return new StartAccessPermissions(newException);
  }
}

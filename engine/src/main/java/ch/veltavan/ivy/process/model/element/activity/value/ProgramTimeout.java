package ch.veltavan.ivy.process.model.element.activity.value;

import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;

/**
 * What a program interface does when its program runs too long.
 */
public record ProgramTimeout(IgnoreableExceptionConfig exception)
{
  public IgnoreableExceptionConfig getException()
  {
    return exception;
  }

  public ProgramTimeout setException(IgnoreableExceptionConfig newException)
  {
    return new ProgramTimeout(newException);
  }
}

package ch.veltavan.ivy.process.model.element.value;

import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * The error an element throws, and the error start that handles it.
 */
public class ExceptionConfig
{
  private final String target;
  private final ErrorCode errorCode;

  /**
   * @param target PID of the handling error start, or null
   */
  public ExceptionConfig(String target, ErrorCode errorCode)
  {
    this.target = target;
    this.errorCode = errorCode;
  }

  public String getTarget()
  {
    return target;
  }

  public ErrorCode getErrorCode()
  {
    return errorCode;
  }
}

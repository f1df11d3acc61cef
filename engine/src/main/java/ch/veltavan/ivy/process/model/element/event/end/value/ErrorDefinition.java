package ch.veltavan.ivy.process.model.element.event.end.value;

import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * The error an error end throws: an expression that gives the error, or an error code.
 */
public record ErrorDefinition(IvyScriptExpression errorExpression, ErrorCode errorCode)
{
  public IvyScriptExpression getErrorExpression()
  {
    return errorExpression;
  }

  public ErrorCode getErrorCode()
  {
    return errorCode;
  }

  public boolean isEmpty()
  {
    return errorExpression.isEmpty() && errorCode.isEmpty();
  }
}

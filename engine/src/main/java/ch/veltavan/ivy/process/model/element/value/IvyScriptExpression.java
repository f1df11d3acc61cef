/*
 * Wraps raw IvyScript text; empty text means no expression, and EMPTY holds that case.
 */
package ch.veltavan.ivy.process.model.element.value;

public record IvyScriptExpression(String rawExpression)
{
  public static final IvyScriptExpression EMPTY = new IvyScriptExpression("");

  public String getRawExpression()
  {
    return rawExpression;
  }

  public boolean isEmpty()
  {
    return rawExpression.isEmpty();
  }

  public boolean isNotEmpty()
  {
    return !isEmpty();
  }
}

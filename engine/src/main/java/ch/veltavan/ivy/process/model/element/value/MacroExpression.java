package ch.veltavan.ivy.process.model.element.value;

/**
 * A text with embedded IvyScript, e.g. <code>Dear &lt;%=in.name%&gt;</code>.
 */
public record MacroExpression(String rawMacro)
{
  public static final MacroExpression EMPTY = new MacroExpression("");

  public String getRawMacro()
  {
    return rawMacro;
  }

  public boolean isEmpty()
  {
    return rawMacro.isEmpty();
  }
}

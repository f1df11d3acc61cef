package ch.veltavan.ivy.process.model.element.event.start.value;

import ch.veltavan.ivy.process.model.element.value.MacroExpression;

/**
 * A named value a start offers its starters, e.g. a menu icon.
 */
public record StartCustomField(String name, MacroExpression value)
{
  public String getName()
  {
    return name;
  }

  public MacroExpression getValue()
  {
    return value;
  }

  public boolean isNotEmpty()
  {
    return !name.isBlank();
  }
}

package ch.veltavan.ivy.process.model.element.value;

/**
 * The settings of the case an element starts or changes (name, description, category...).
 */
public class CaseConfig extends PropertyBasedValueObject
{
  public CaseConfig(String rawValue)
  {
    super(rawValue);
  }
}

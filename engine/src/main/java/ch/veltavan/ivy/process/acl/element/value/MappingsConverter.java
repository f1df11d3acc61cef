package ch.veltavan.ivy.process.acl.element.value;

import ch.veltavan.ivy.process.model.element.value.Mappings;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import java.util.Map;

/**
 * A raw mapping table holds one mapping a line, <code>target=expression</code>, in the form of
 * {@link PropertyBasedValueObject}.
 */
public class MappingsConverter
{
  public static Map<String, String> parse(String rawMappings)
  {
    return PropertyBasedValueObject.parse(rawMappings);
  }

  public static String toAspect(Mappings mappings)
  {
    return PropertyBasedValueObject.format(mappings.map());
  }
}

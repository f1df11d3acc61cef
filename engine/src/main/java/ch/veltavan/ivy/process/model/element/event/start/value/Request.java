/*
 * Reads and writes the custom fields of a request start, stored as property text name=macro in one
 * aspect. Request is a value; modify changes the stored fields by reading them, applying a change
 * and writing all of them back.
 */
package ch.veltavan.ivy.process.model.element.event.start.value;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * The request settings of a start. The custom fields are kept as properties, name=value.
 */
public record Request(List<StartCustomField> customFields)
{
  /**
   * Returns a new Request with the given fields, for use inside modify's change function.
   */
  public Request customFields(List<StartCustomField> fields)
  {
    return new Request(fields);
  }

  public static Request of(RequestStart start)
  {
    var props = PropertyBasedValueObject.parse(start.getRawAspect(Aspects.RequestStart.CUSTOM_FIELDS));
    return new Request(props.entrySet().stream()
            .map(field -> new StartCustomField(field.getKey(), new MacroExpression(field.getValue())))
            .toList());
  }

  public static void modify(RequestStart start, UnaryOperator<Request> change)
  {
    var props = new LinkedHashMap<String, String>();
    // Fields are written in list order; two fields with one name keep one key, holding the later
    // value.
    change.apply(of(start)).customFields().forEach(field -> props.put(field.getName(), field.getValue().getRawMacro()));
    start.setAspect(Aspects.RequestStart.CUSTOM_FIELDS, PropertyBasedValueObject.format(props));
  }
}

package ch.veltavan.ivy.jsf.primefaces.converter;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

/**
 * Encodes an item as its decimal index in the List bound to the component's value; for example,
 * item c in [a, b, c] becomes "2", and "2" maps back to c.
 */
class ListModelStrategy extends IvyListItemConverterStrategy {
  @Override
  boolean canConvert(FacesContext context, UIComponent component) {
    Object value = getComponentValue(context, component);
    return value instanceof List;
  }
  
  @Override
  Object getAsObject(FacesContext context, UIComponent component, String stringValue) throws ConverterException {
    Object value = getComponentValue(context, component);
    return ((List<?>)value).get(toIndex(stringValue));
  }
  
  @Override
  String getAsString(FacesContext context, UIComponent component, Object item) throws ConverterException {
    Object value = getComponentValue(context, component);
    // indexOf matches by equals and returns the first position, or -1 for an absent item, so such
    // an item is rendered as "-1".
    return toString(((List<?>)value).indexOf(item));
  }
}

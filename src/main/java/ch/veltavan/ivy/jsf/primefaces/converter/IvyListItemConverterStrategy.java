package ch.veltavan.ivy.jsf.primefaces.converter;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

/**
 * Base for the index-based encodings. canConvert selects a strategy, and the two conversion
 * methods must encode and decode the same way. Shared helpers read EL-bound attributes and turn
 * indexes into decimal strings and back.
 */
abstract class IvyListItemConverterStrategy {
  protected static final char SEPARATOR_CHAR = ':';
  protected static final String VALUE_ATTRIBUTE = "value";
  protected static final String ITEM_VALUE_ATTRIBUTE = "itemValue";

  abstract boolean canConvert(FacesContext context, UIComponent component);

  abstract Object getAsObject(FacesContext context, UIComponent component, String stringValue) throws ConverterException;

  abstract String getAsString(FacesContext context, UIComponent component, Object item) throws ConverterException;

  protected final static Object getComponentValue(FacesContext context, UIComponent component) {
    return getExpressionValueFromComponent(context, component, VALUE_ATTRIBUTE);
  }

  /**
   * Evaluates only an EL expression bound to the named attribute; it returns null when the
   * attribute has no value expression.
   */
  protected final static Object getExpressionValueFromComponent(FacesContext context, UIComponent component, String expressionName) {
    ValueExpression valueExpression = component.getValueExpression(expressionName);
    if (valueExpression != null) {
      return valueExpression.getValue(context.getELContext());
    }
    return null;
  }

  /**
   * Accepts optional sign and decimal digits only; anything else throws NumberFormatException.
   */
  protected static final int toIndex(String stringValue) {
    return Integer.parseInt(stringValue);
  }

  protected static final String toString(int index) {
    return String.valueOf(index);
  }
}

/*
 * Converts a selected item to and from a "listIndex:itemIndex" string, using the UISelectItem and
 * UISelectItems children of the component as the item model. Both directions rebuild the same list
 * of value lists from the children. Strings written during rendering therefore map back to the
 * same objects on postback only if the children's values are unchanged in between.
 */
package ch.veltavan.ivy.jsf.primefaces.converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.UISelectItem;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;

class ChildComponentModelStrategy extends IvyListItemConverterStrategy {

  @Override
  boolean canConvert(FacesContext context, UIComponent component) {
    // A UISelectItems child whose value is not a List still makes this true, even though it later
    // contributes no items.
    return !getConvertableChildren(component).isEmpty();
  }

  private static List<UIComponent> getConvertableChildren(UIComponent component) {
    List<UIComponent> convertableChildren = new ArrayList<UIComponent>();
    for (UIComponent childComponent : component.getChildren()) {
      if (childComponent instanceof UISelectItem || childComponent instanceof UISelectItems) {
        convertableChildren.add(childComponent);
      }
    }
    return convertableChildren;
  }

  /**
   * Function returns a list of lists of values. The first list index is the nth child component in 
   * the child component model, the second list the item of the target component.
   */
  @SuppressWarnings("unchecked")
  private static List<List<Object>> getChildComponentsValues(FacesContext context, UIComponent component) {
    List<List<Object>> listOfValuesLists = new ArrayList<List<Object>>();
    for (UIComponent childComponent : getConvertableChildren(component)) {
      if (childComponent instanceof UISelectItems) {
        Object value = getComponentValue(context, childComponent);
        if (value instanceof List) {
          listOfValuesLists.add((List<Object>) value);
        }
      } else if (childComponent instanceof UISelectItem) {
        Object value = getComponentItemValue(context, childComponent);
        if (value != null) {
          listOfValuesLists.add(Arrays.asList(value));
        }
      }
    }
    return listOfValuesLists;
  }

  private static Object getComponentItemValue(FacesContext context, UIComponent component) {
    return getExpressionValueFromComponent(context, component, ITEM_VALUE_ATTRIBUTE);
  }

  @Override
  Object getAsObject(FacesContext context, UIComponent component, String stringValue) throws ConverterException {
    List<List<Object>> values = getChildComponentsValues(context, component);
    return getAsObjectFromChildComponentModel(values, stringValue);
  }

  private Object getAsObjectFromChildComponentModel(List<List<Object>> values, String stringValue) {
    // StringUtils.split returns null for a null input and merges adjacent separators. Anything
    // that does not give exactly two parts yields null.
    String[] split = StringUtils.split(stringValue, SEPARATOR_CHAR);
    if (split != null && split.length == 2) {

      // Non-numeric parts throw NumberFormatException from toIndex, and out-of-range indexes throw
      // IndexOutOfBoundsException from get. Neither is a ConverterException.
      int listIndex = toIndex(split[0]);
      int itemIndex = toIndex(split[1]);
      return values.get(listIndex).get(itemIndex);
    }
    return null;
  }

  @Override
  String getAsString(FacesContext context, UIComponent component, Object item) throws ConverterException {
    List<List<Object>> values = getChildComponentsValues(context, component);
    return getAsStringFromChildComponentModel(values, item);
  }

  private String getAsStringFromChildComponentModel(List<List<Object>> listOfValueLists, Object item) {

    // Lists are searched in order and indexOf matches by equals, so the first equal item wins.
    // With [[a], [x, y]], item y becomes "1:1", and "1:1" maps back to y.
    for (int listIndex = 0; listIndex < listOfValueLists.size(); listIndex++) {
      List<?> values = listOfValueLists.get(listIndex);
      int itemIndex = values.indexOf(item);
      if (itemIndex >= 0) {
        return toString(listIndex) + SEPARATOR_CHAR + toString(itemIndex);
      }
    }
    // An item found in none of the lists is rendered as the empty string.
    return "";
  }
}

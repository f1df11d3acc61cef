package ch.veltavan.ivy.jsf.primefaces.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.model.DualListModel;

/**
 * Converts items of a PrimeFaces DualListModel bound to the component's value into "source:n" or
 * "target:n" strings and back, where n is the item's index in that side's list.
 */
class DualListModelStrategy extends IvyListItemConverterStrategy {

  private static final String TARGET_LIST_ID = "target";
  private static final String SOURCE_LIST_ID = "source";

  @Override
  boolean canConvert(FacesContext context, UIComponent component) {
    Object value = getComponentValue(context, component);
    return value instanceof DualListModel;
  }

  @Override
  Object getAsObject(FacesContext context, UIComponent component, String stringValue) throws ConverterException {
    Object value = getComponentValue(context, component);
    return getAsObjectFromDualListModel((DualListModel<?>) value, stringValue);
  }

  private Object getAsObjectFromDualListModel(DualListModel<?> model, String stringValue) {
    String[] split = StringUtils.split(stringValue, SEPARATOR_CHAR);

    // A prefix other than "source" or "target" yields null.
    if (split.length == 2) {
      String listName = split[0];
      int index = toIndex(split[1]);

      if (listName.equals(SOURCE_LIST_ID)) {
        return model.getSource().get(index);
      } else if (listName.equals(TARGET_LIST_ID)) {
        return model.getTarget().get(index);
      }
    }
    return null;
  }

  @Override
  String getAsString(FacesContext context, UIComponent component, Object item) throws ConverterException {
    Object value = getComponentValue(context, component);
    return getAsStringFromDualListModel((DualListModel<?>) value, item);
  }

  private String getAsStringFromDualListModel(DualListModel<?> model, Object item) {
    // The source list is searched before the target list, so an item equal to entries on both
    // sides is always encoded with its source index. Example: an item at target index 2 only gives
    // "target:2".
    int indexOfSource = model.getSource().indexOf(item);
    if (indexOfSource >= 0) {
      return SOURCE_LIST_ID + SEPARATOR_CHAR + indexOfSource;
    }

    int indexOfTarget = model.getTarget().indexOf(item);
    if (indexOfTarget >= 0) {
      return TARGET_LIST_ID + SEPARATOR_CHAR + indexOfTarget;
    }
    // The returned marker splits into a name matching neither list, so converting it back gives
    // null.
    return "not_found";
  }
}

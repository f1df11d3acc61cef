package ch.veltavan.ivy.jsf.primefaces.converter;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.ConverterException;

/**
 * Holds the shared, stateless strategy instances and picks the first one able to handle a
 * component.
 */
class IvyListItemConverterFactory {
  private static List<IvyListItemConverterStrategy> strategies = new ArrayList<IvyListItemConverterStrategy>();

  static {
    // Order decides precedence: a component with select-item children uses child indexes even when
    // its value is also a List.
    strategies.add(new ChildComponentModelStrategy());
    strategies.add(new ListModelStrategy());
    strategies.add(new DualListModelStrategy());
  }

  static IvyListItemConverterStrategy getStrategyInstanceFor(FacesContext context, UIComponent component) {
    for (IvyListItemConverterStrategy strategy : strategies) {
      if (strategy.canConvert(context, component)) {
        return strategy;
      }
    }
    // Thrown when no strategy matches, for example when the component has no select-item children
    // and its value is neither a List nor a DualListModel.
    throw new ConverterException("No suitable converter strategy found for component" + component.getId() + ".");
  }
}

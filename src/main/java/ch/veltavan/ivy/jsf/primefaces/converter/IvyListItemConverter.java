package ch.veltavan.ivy.jsf.primefaces.converter;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * JSF converter, registered under CONVERTER_ID, that delegates each conversion to the strategy
 * matching the component. A strategy is chosen anew on every call, so rendering and postback use
 * the same encoding only while the component's children and value keep the same shape.
 */
public class IvyListItemConverter implements Converter {

  public static final String CONVERTER_ID = "ivy.ListItem";
    
  @Override
  public Object getAsObject(FacesContext context, UIComponent component, String stringValue) throws ConverterException {
    IvyListItemConverterStrategy strategy = IvyListItemConverterFactory.getStrategyInstanceFor(context, component);
    return strategy.getAsObject(context, component, stringValue);
  }

  @Override
  public String getAsString(FacesContext context, UIComponent component, Object item) throws ConverterException {
    IvyListItemConverterStrategy strategy = IvyListItemConverterFactory.getStrategyInstanceFor(context, component);
    return strategy.getAsString(context, component, item);
  }
}

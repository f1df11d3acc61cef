package ch.veltavan.ivy.process.model.zimpl;

import ch.veltavan.ivy.process.model.NodeElement;

/**
 * Reads the raw aspects of an element, where no element type offers the setting.
 */
public class LegacyAPI
{
  private final NodeElement element;

  private LegacyAPI(NodeElement element)
  {
    this.element = element;
  }

  public static LegacyAPI of(NodeElement element)
  {
    return new LegacyAPI(element);
  }

  public String findAspect(String name)
  {
    return element.getRawAspect(name);
  }
}

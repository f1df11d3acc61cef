package ch.veltavan.ivy;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

/**
 * Facts about this engine.
 */
public final class Advisor
{
  private static final Advisor INSTANCE = new Advisor();

  private Advisor()
  {
  }

  public static Advisor instance()
  {
    return INSTANCE;
  }

  /**
   * @return the base address of the designer guide (setting <code>Documentation.DesignerGuideUrl</code>),
   *         ending with a slash
   */
  public String designerGuideUrl()
  {
    return IConfiguration.instance().getOrDefault("Documentation.DesignerGuideUrl");
  }
}

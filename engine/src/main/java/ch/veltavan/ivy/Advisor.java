package ch.veltavan.ivy;

import java.time.Year;
import java.util.Arrays;
import java.util.stream.Collectors;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

/**
 * Facts about this engine: its name, version and copyright.
 */
public final class Advisor
{
  private static final Advisor INSTANCE = new Advisor();
  private static final Version VERSION = new Version("1.0.0");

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

  public String getApplicationName()
  {
    return "Ivy Engine";
  }

  public Version getVersion()
  {
    return VERSION;
  }

  /**
   * @return true if the version's qualifier names a release candidate, e.g. <code>1.0.0-RC2</code>
   */
  public boolean isReleaseCandidate()
  {
    return VERSION.value.contains("-RC");
  }

  public String getCopyrightHtml()
  {
    return "&copy; " + Year.now() + " Veltavan";
  }

  /**
   * A version like <code>1.0.0</code> or <code>1.0.0-RC2</code>.
   */
  public static final class Version
  {
    private final String value;

    Version(String value)
    {
      this.value = value;
    }

    /**
     * @return <code>count</code> numbers of the version from number <code>start</code> on, e.g.
     *         <code>1.0</code> for <code>getVersionString(2, 0)</code> of <code>1.0.0-RC2</code>
     */
    public String getVersionString(int count, int start)
    {
      var numbers = value.split("-")[0].split("\\.");
      return Arrays.stream(numbers).skip(start).limit(count).collect(Collectors.joining("."));
    }

    @Override
    public String toString()
    {
      return value;
    }
  }
}

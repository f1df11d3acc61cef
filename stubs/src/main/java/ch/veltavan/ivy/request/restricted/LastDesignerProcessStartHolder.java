// Stand-in for the designer's record of the process start it ran last.
package ch.veltavan.ivy.request.restricted;

public final class LastDesignerProcessStartHolder
{
  private static volatile String lastProcessStartUrl;

  private LastDesignerProcessStartHolder()
  {
  }

  /**
   * @return the URL of the last process start, or null if the designer started none
   */
  public static String getLastProcessStartUrl()
  {
    return lastProcessStartUrl;
  }

  public static void setLastProcessStartUrl(String url)
  {
    lastProcessStartUrl = url;
  }
}

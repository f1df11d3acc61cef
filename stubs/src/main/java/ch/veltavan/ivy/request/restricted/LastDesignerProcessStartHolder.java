// Stand-in for the designer's record of the process start it ran last; the engine server runs no designer.
package ch.veltavan.ivy.request.restricted;

public final class LastDesignerProcessStartHolder
{
  private LastDesignerProcessStartHolder()
  {
  }

  /**
   * @return the URL of the last process start, or null if the designer started none
   */
  public static String getLastProcessStartUrl()
  {
    return null;
  }
}

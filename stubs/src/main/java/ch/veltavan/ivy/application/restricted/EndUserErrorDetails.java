// Stand-in for the engine's setting whether error pages show exception details to end users.
package ch.veltavan.ivy.application.restricted;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

public final class EndUserErrorDetails
{
  private EndUserErrorDetails()
  {
  }

  /**
   * @return the setting <code>Errors.ShowDetailsToEndUser</code>
   */
  public static boolean shouldShowErrorDetailsToEndUser()
  {
    return IConfiguration.instance().getOrDefault("Errors.ShowDetailsToEndUser", boolean.class);
  }
}

// Stand-in for the engine's applications: the settings of an application.
package ch.veltavan.ivy.application;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

public interface IApplicationInternal extends IApplication
{
  /**
   * @return the settings below <code>Applications.&lt;name&gt;</code>
   */
  default Configuration getConfiguration()
  {
    return key -> IConfiguration.instance().getOrDefault("Applications." + getName() + "." + key);
  }

  interface Configuration
  {
    /**
     * @return the value, or null
     */
    String getOrDefault(String key);
  }
}

// Stand-in for the engine's cluster manager: cluster mode from the setting Cluster.Enabled (off by default).
package ch.veltavan.ivy.cluster.restricted;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

public interface IClusterManager
{
  static IClusterManager instance()
  {
    return () -> IConfiguration.instance().getOrDefault("Cluster.Enabled", boolean.class);
  }

  /**
   * @return true if this engine is one node of a cluster
   */
  boolean isClusterServer();
}

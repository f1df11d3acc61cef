package ch.veltavan.ivy.webserver;

import org.glassfish.jersey.internal.inject.AbstractBinder;

import ch.veltavan.ivy.cluster.restricted.IClusterManager;
import ch.veltavan.ivy.deployment.restricted.DeploymentService;

/**
 * Hands the engine's services to the REST resources that inject them.
 */
final class EngineServices extends AbstractBinder
{
  @Override
  protected void configure()
  {
    bind(new DeploymentService()).to(DeploymentService.class);
    bind(IClusterManager.instance()).to(IClusterManager.class);
  }
}

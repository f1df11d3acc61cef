/*
 * Registers the deployment endpoint only for the system context, and only when the
 * REST.Servlet.Deployment setting is true. Any other context, or a disabled setting, gets an empty
 * set of resources.
 */
package ch.veltavan.ivy.deployment.rest;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.engine.rest.service.RestResourcesProvider;

import java.util.Set;

public class DeploymentRestResourcesProvider implements RestResourcesProvider {

  @Override
  public Set<Class<?>> securityContext(Context context) {
    if (isEnabled() && context.isSystemContext()) {
      return Set.of(DeployResource.class);
    }
    return Set.of();
  }

  private static boolean isEnabled() {
    return IConfiguration.instance().getOrDefault("REST.Servlet.Deployment", boolean.class);
  }

}

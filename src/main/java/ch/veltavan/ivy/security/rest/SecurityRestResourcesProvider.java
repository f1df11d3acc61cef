/*
 * Supplies the REST resource classes for the security module, chosen by the calling context.
 */
package ch.veltavan.ivy.security.rest;

import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.engine.rest.service.RestResourcesProvider;
import ch.veltavan.ivy.security.rest.user.MeResource;

import java.util.Set;

public class SecurityRestResourcesProvider implements RestResourcesProvider {

  @Override
  public Set<Class<?>> securityContext(Context context) {
    // System contexts get an empty, immutable set; only other contexts get MeResource.
    if (context.isSystemContext()) {
      return Set.of();
    }
    return Set.of(MeResource.class);
  }

}

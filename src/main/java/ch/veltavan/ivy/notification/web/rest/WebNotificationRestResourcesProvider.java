/*
 * Registers the two notification REST resources with the engine's REST service. In the system
 * context it returns an empty set instead, so no notification endpoints are offered there.
 */
package ch.veltavan.ivy.notification.web.rest;

import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.engine.rest.service.RestResourcesProvider;

import java.util.Set;

public class WebNotificationRestResourcesProvider implements RestResourcesProvider {

  @Override
  public Set<Class<?>> securityContext(Context context) {
    if (context.isSystemContext()) {
      return Set.of();
    }
    return Set.of(WebNotificationListResource.class, WebNotificationResource.class);
  }
}

/*
 * Handles a single notification addressed by the uuid in the path. GET returns it, PATCH applies
 * the requested operation, and DELETE hides it. Every method first resolves the uuid through find,
 * so an unknown uuid ends the request before anything is read or changed.
 */
package ch.veltavan.ivy.notification.web.rest;

import static ch.veltavan.ivy.notification.web.rest.WebNotificationResources.TAG;

import ch.veltavan.ivy.notification.web.WebNotification;
import ch.veltavan.ivy.notification.web.WebNotifications;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.PATCH;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Tag(name = TAG)
@Path("notifications/{uuid}")
public class WebNotificationResource {

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Operation(description = "Returns the web notification for the current user with the given uuid")
  public WebNotificationBean get(@PathParam("uuid") String uuid) {
    // Goes through find, so an unknown uuid fails with 404 rather than passing null to the
    // converter.
    return WebNotificationBean.toWebNotificationBean(find(uuid));
  }

  @PATCH
  @Consumes(MediaType.APPLICATION_JSON)
  @Operation(description = "Marks the web notification for the current user and the given uuid as read.")
  public void operation(@PathParam("uuid") String uuid, WebNotificationOperation entity) {
    // The lookup runs before the operation is read, so a missing notification gives 404 whatever
    // the body contains.
    var webNotification = find(uuid);
    switch (entity.operation()) {
    case MARK_AS_READ -> notifications().markAsRead(webNotification);
    }
  }

  @DELETE
  @Produces(MediaType.APPLICATION_JSON)
  @Operation(description = "Hides the web notification for the current user and the given uuid.")
  public void hide(@PathParam("uuid") String uuid) {
    var webNotification = find(uuid);
    notifications().hide(webNotification);
  }

  /**
   * JAX-RS turns NotFoundException into a 404 response whose message includes the uuid that was
   * asked for. This covers every endpoint here.
   */
  private WebNotification find(String uuid) {
    var notification = notifications().find(uuid);
    if (notification == null) {
      throw new NotFoundException("Web notification with uuid '" + uuid + "' not found.");
    }
    return notification;
  }

  private WebNotifications notifications() {
    return WebNotifications.current();
  }
}

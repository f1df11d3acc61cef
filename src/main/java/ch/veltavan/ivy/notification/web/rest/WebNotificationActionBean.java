/*
 * Converts a notification action into a JSON record with its encoded relative link and its title.
 * A null action maps to null, so optional actions can be passed straight through.
 */
package ch.veltavan.ivy.notification.web.rest;

import ch.veltavan.ivy.notification.web.WebNotificationAction;

import io.swagger.v3.oas.annotations.media.Schema;

public record WebNotificationActionBean(
  @Schema(example = "/portal/task?id=e58ed763-928c-4155-bee9-fdbaaadc15f3")
  String link,
  @Schema(example = "Task Details")
  String title) {

  public static WebNotificationActionBean toWebNotificationActionBean(WebNotificationAction action) {
    if (action == null) {
      return null;
    }
    else {
      return new WebNotificationActionBean(action.link().getRelativeEncoded(), action.title());
    }
  }
}

/*
 * Flattens a web notification into the JSON record returned by the REST resources. Each field is
 * copied one to one. The two actions are converted through WebNotificationActionBean, so a missing
 * action becomes null.
 */
package ch.veltavan.ivy.notification.web.rest;

import ch.veltavan.ivy.notification.web.WebNotification;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Instant;

public record WebNotificationBean(
  @Schema(example = "e58ed763-928c-4155-bee9-fdbaaadc15f3")
  String uuid,
  Instant createdAt,
  boolean read,
  @Schema(example = "New task 'Your expenses have been accepted' for John Doe")
  String message,
  WebNotificationActionBean details,
  @JsonInclude(JsonInclude.Include.NON_NULL)
  WebNotificationActionBean start) {

  public static WebNotificationBean toWebNotificationBean(WebNotification notification) {
    return new WebNotificationBean(
      notification.id(),
      notification.createdAt(),
      notification.isRead(),
      notification.message(),
      WebNotificationActionBean.toWebNotificationActionBean(notification.details()),
      WebNotificationActionBean.toWebNotificationActionBean(notification.start()));
  }
}

/*
 * Holds the shared OpenAPI tag under which both notification resources are grouped.
 */
package ch.veltavan.ivy.notification.web.rest;

public interface WebNotificationResources {
  String TAG = "notification";
}

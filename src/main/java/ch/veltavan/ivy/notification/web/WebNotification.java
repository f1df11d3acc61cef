package ch.veltavan.ivy.notification.web;

import java.time.Instant;

/**
 * Web notification of a user.
 */
public interface WebNotification {

  /**
   * Internal technical identifier of the web notification.
   *
   * @return technical identifier
   */
  String id();

  /**
   * Creation time of this web notification.
   *
   * @return creation time
   */
  Instant createdAt();

  /**
   * Short message describing this web notification.
   *
   * @return short message
   */
  String message();

  /**
   * Detailed web notification action to open details.
   * <p>
   * If <code>null</code>, no action is available.
   *
   * @return detailed web notification action.
   */
  WebNotificationAction details();

  /**
   * Start web notification action.
   * <p>
   * If <code>null</code>, there's no start action available.
   *
   * @return start web notification action
   */
  WebNotificationAction start();

  /**
   * Whether this notification has already been read by the recipient.
   *
   * @return <code>true</code> if this notification is read
   */
  boolean isRead();
}

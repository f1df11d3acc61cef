package ch.veltavan.ivy.notification.web;

import ch.veltavan.ivy.notification.web.impl.WebNotificationsImpl;
import ch.veltavan.ivy.security.ISession;

import java.util.List;

/**
 * {@link WebNotification}s of a user.
 */
public interface WebNotifications {

  /**
   * Web notifications of a user.
   *
   * @param startIndex the index of the first notification to return
   * @param count      maximum amount of notifications to return
   * @return notifications
   */
  default List<WebNotification> read(int startIndex, int count) {
    // Delegates unchanged, so read and all return the same page for the same arguments.
    return all(startIndex, count);
  }

  /**
   * All web notifications of a user.
   * 
   * @param startIndex the index of the first notification to return
   * @param count      maximum amount of notifications to return
   * @return notifications
   */
  List<WebNotification> all(int startIndex, int count);

  /**
   * Unread web notifications of a user.
   * 
   * @param startIndex the index of the first notification to return
   * @param count      maximum amount of notifications to return
   * @return notifications
   */
  List<WebNotification> unread(int startIndex, int count);

  /**
   * A specific web notification.
   *
   * @param notificationId Identifier obtained from {@link WebNotification#id()}.
   * @return web notification or <code>null</code>
   */
  WebNotification find(String notificationId);

  /**
   * Hides a web notification.
   * 
   * @param notification with status information
   */
  void hide(WebNotification notification);

  /**
   * Hides all web notifications of the user.
   */
  void hideAll();

  /**
   * Mark web notification as being read. This does not hide the notification.
   * 
   * @param notification Web notification that has been read.
   */
  void markAsRead(WebNotification notification);

  /**
   * Mark all web notifications of the user as being read. This does not hide
   * the notifications.
   */
  void markAllAsRead();


  /**
   * Number of all web notifications of a user.
   *
   * @return count of all web notifications
   */
  long countAll();

  /**
   * Number of all unread web notifications of a user.
   *
   * @return count of all unread web notifications
   */
  long countUnread();

  /**
   * Get the current web notifications.
   * 
   * @return web notifications
   */
  static WebNotifications current() {
    // Resolves the session at call time; the returned object stays bound to that session.
    return of(ISession.current());
  }

  /**
   * Get the web channel of a session.
   * 
   * @return web notifications
   */
  static WebNotifications of(ISession session) {
    // Each call creates a new instance holding only the session, and every method queries the
    // store again, so nothing is cached between calls.
    return new WebNotificationsImpl(session);
  }

}

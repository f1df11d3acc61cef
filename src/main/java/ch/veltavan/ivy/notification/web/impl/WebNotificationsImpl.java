/*
 * Reads and updates the web-channel notification deliveries of the session's user. Every query
 * runs through executor(), which restricts results to that user and the web channel; the public
 * methods add filters on hide and readAt. Each result passes through toWebNotification, which
 * renders the message for the session and copies actions and read state into a
 * WebNotificationImpl. Hiding and marking as read look the delivery up again by the notification's
 * id.
 */
package ch.veltavan.ivy.notification.web.impl;

import ch.veltavan.ivy.notification.Notification;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.notification.delivery.NotificationDeliveryRepository;
import ch.veltavan.ivy.notification.delivery.query.impl.NotificationDeliveryQueryExecutor;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider;
import ch.veltavan.ivy.notification.query.NotificationDeliveryQuery;
import ch.veltavan.ivy.notification.web.WebNotification;
import ch.veltavan.ivy.notification.web.WebNotifications;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.log.Logger;

import java.util.List;
import java.util.Optional;

public class WebNotificationsImpl implements WebNotifications {
  private static final Logger LOGGER = Logger
      .getPackageLogger(WebNotificationsImpl.class);

  private final ISession session;

  public WebNotificationsImpl(ISession session) {
    this.session = session;
  }

  @Override
  public List<WebNotification> all(int startIndex, int count) {
    // Lists only non-hidden deliveries, ordered by createdAt descending; startIndex and count are
    // passed to the executor unchanged.
    NotificationDeliveryQuery.OrderByQuery query = NotificationDeliveryQuery
        .create()
        .where().hide().isEqual(false)
        .orderBy().createdAt().descending();
    return executor().getResults(query, startIndex, count).stream()
        .map(this::toWebNotification)
        .toList();
  }

  @Override
  public List<WebNotification> unread(int startIndex, int count) {
    // Unread means readAt is still null; hidden deliveries are excluded, as in all.
    NotificationDeliveryQuery.OrderByQuery query = NotificationDeliveryQuery
        .create()
        .where().hide().isEqual(false)
        .and().readAt().isNull()
        .orderBy().createdAt().descending();
    return executor().getResults(query, startIndex, count).stream()
        .map(this::toWebNotification)
        .toList();
  }

  @Override
  public WebNotification find(String notificationId) {
    // Hidden deliveries are not found here, so find returns null for them as well as for unknown
    // ids.
    NotificationDeliveryQuery.FilterLink query = NotificationDeliveryQuery.create()
        .where().hide().isEqual(false)
        .and().notificationDeliveryId().isEqual(notificationId);
    NotificationDelivery delivery = executor().getFirstResult(query);
    if (delivery == null) {
      return null;
    }
    return toWebNotification(delivery);
  }

  @Override
  public void hide(WebNotification notification) {
    // Hiding goes through the repository of the delivery's parent notification, keyed by the web
    // notification id; nothing happens if no delivery matches.
    repo(notification).ifPresent(repo -> repo.hide(notification.id()));
  }

  @Override
  public void hideAll() {
    // The query has no hide filter, so deliveries that are already hidden are converted and hidden
    // again; each hide repeats the lookup by id.
    executor().getResults(NotificationDeliveryQuery.create())
        .stream()
        .map(this::toWebNotification)
        .forEach(this::hide);
  }

  @Override
  public void markAsRead(WebNotification notification) {
    delivery(notification).ifPresent(NotificationDelivery::read);
  }

  @Override
  public void markAllAsRead() {
    // Converts every delivery of the user on this channel, rendering each message, only to pass
    // its id back to markAsRead.
    executor().getResults(NotificationDeliveryQuery.create())
        .stream()
        .map(this::toWebNotification)
        .forEach(this::markAsRead);
  }

  @Override
  public long countAll() {
    NotificationDeliveryQuery.FilterLink query = NotificationDeliveryQuery.create().where().hide()
        .isEqual(false);
    return executor().getCount(query);
  }

  @Override
  public long countUnread() {
    NotificationDeliveryQuery.FilterLink query = NotificationDeliveryQuery.create().where().readAt().isNull()
        .and().hide().isEqual(false);
    return executor().getCount(query);
  }

  /**
   * Every query is built on this base filter of session user and web channel; a new executor is
   * created per call.
   */
  private NotificationDeliveryQueryExecutor executor() {
    NotificationDeliveryQuery.FilterLink filter = NotificationDeliveryQuery.create()
        .where().receiverId().isEqual(session.getSessionUser().getSecurityMemberId())
        .and().channel().isEqual("web");
    return new NotificationDeliveryQueryExecutor(session.getSecurityContext(), filter);
  }

  private Optional<NotificationDeliveryRepository> repo(
      WebNotification notification) {
    return delivery(notification)
        .map(delivery -> NotificationDeliveryRepository
            .of(delivery.notification()));
  }

  private Optional<NotificationDelivery> delivery(
      WebNotification notification) {
    // No hide filter here, so hide and markAsRead also reach hidden deliveries.
    NotificationDeliveryQuery.FilterLink query = NotificationDeliveryQuery.create()
        .where().notificationDeliveryId().isEqual(notification.id());
    return Optional.ofNullable(executor().getFirstResult(query));
  }

  private WebNotification toWebNotification(NotificationDelivery delivery) {
    // Called on every conversion, so listing, find, hideAll and markAllAsRead all invoke
    // delivered() for each result.
    delivery.delivered();
    Message message = renderMessage(delivery);
    Notification notification = delivery.notification();
    return WebNotificationImpl.create()
        .id(delivery.uuid())
        .createdAt(notification.createdAt())
        .message(message)
        .details(message.detailsAction())
        .start(message.startAction())
        .isRead(delivery.readAt() != null)
    .toWebNotification();
  }

  /**
   * Any rendering failure is logged and replaced by Message.ERROR, so one broken message does not
   * fail a whole list.
   */
  private Message renderMessage(NotificationDelivery delivery) {
    try {
      return Message.create(delivery)
          .receiver(session)
          .messageType(MessageTemplateProvider.MessageType.SUBJECT)
      .toMessage();
    } catch(Exception ex) {
      LOGGER.error("Cannot render web notification message", ex);
      return Message.ERROR;
    }
  }

}

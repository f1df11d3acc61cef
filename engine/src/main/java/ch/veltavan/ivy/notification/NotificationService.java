/*
 * Keeps one service per security context, and that service holds its notifications in memory.
 * create() builds a notification and adds one delivery per distinct receiver for each enabled
 * channel. It calls push channels straight away, while the deliveries of other channels stay
 * pending. deliveries() flattens all stored notifications so queries can run over them.
 */
package ch.veltavan.ivy.notification;

import ch.veltavan.ivy.notification.channel.NotificationChannel;
import ch.veltavan.ivy.notification.channel.spi.Delivery;
import ch.veltavan.ivy.notification.channel.spi.DeliveryContext;
import ch.veltavan.ivy.notification.channel.spi.DeliveryResult;
import ch.veltavan.ivy.notification.channel.spi.PushNotificationChannelSpi;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.log.Logger;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Creates the notifications of a security context and keeps them in memory.
 */
public final class NotificationService
{
  private static final Logger LOGGER = Logger.getLogger(NotificationService.class);
  /**
   * computeIfAbsent on a ConcurrentHashMap yields one service per context even under concurrent
   * calls; nothing removes a service from this map.
   */
  private static final Map<ISecurityContext, NotificationService> SERVICES = new ConcurrentHashMap<>();

  private final ISecurityContext securityContext;
  /**
   * A copy-on-write list lets deliveries() stream while create() appends, without a
   * ConcurrentModificationException.
   */
  private final List<Notification> notifications = new CopyOnWriteArrayList<>();

  private NotificationService(ISecurityContext securityContext)
  {
    this.securityContext = securityContext;
  }

  public static NotificationService of(ISecurityContext securityContext)
  {
    return SERVICES.computeIfAbsent(securityContext, NotificationService::new);
  }

  /**
   * Stores the notification with one delivery per receiver (roles are not expanded) and enabled
   * channel, then hands each push channel its deliveries.
   */
  public void create(NewNotification newNotification)
  {
    var notification = new Notification(Instant.now(), newNotification.kind(),
        newNotification.pmv(), newNotification.template(), Notification.toJson(newNotification.payload()),
        new ArrayList<>());
    // distinct() drops duplicate receivers by equals, so [a, b, a] gives two deliveries per
    // channel, not three.
    var receivers = newNotification.receivers().stream().distinct().toList();
    for (var channel : NotificationChannel.all(securityContext))
    {
      if (!channel.config().enabled())
      {
        continue;
      }
      var deliveries = receivers.stream()
          .map(receiver -> new NotificationDelivery(notification, receiver, channel.spi().id()))
          .toList();
      notification.deliveries().addAll(deliveries);
      // Non-push channels are not called here, so their deliveries stay pending; a push channel
      // with no receivers is skipped.
      if (channel.spi() instanceof PushNotificationChannelSpi push && !deliveries.isEmpty())
      {
        recordResult(push.deliver(new DeliveryContext(securityContext, List.<Delivery>copyOf(deliveries))), deliveries);
      }
    }
    // The notification is stored only after every channel has run, so queries during create() do
    // not see it. An exception thrown by a push channel propagates and leaves the notification
    // unstored.
    notifications.add(notification);
  }

  /**
   * A failed delivery call fails the deliveries the channel has neither delivered nor failed.
   */
  private static void recordResult(DeliveryResult result, List<NotificationDelivery> deliveries)
  {
    // A null error means the call succeeded; any per-delivery failures the channel recorded itself
    // stand.
    if (result.error() == null)
    {
      return;
    }
    var reason = (result.channelUnavailable() ? "Channel unavailable: " : "") + result.error().getMessage();
    LOGGER.warn("Notification delivery failed. " + reason, result.error());
    // Only deliveries that are still pending take the reason, so ones the channel already marked
    // keep their state. For example, with three deliveries of which one was delivered, the other
    // two become failed.
    deliveries.stream().filter(NotificationDelivery::pending).forEach(delivery -> delivery.failed(reason));
  }

  /**
   * @return the deliveries of all notifications of the security context, oldest first
   */
  public Stream<NotificationDelivery> deliveries()
  {
    return notifications.stream().flatMap(notification -> notification.deliveries().stream());
  }
}

package ch.veltavan.ivy.notification.delivery;

import ch.veltavan.ivy.notification.Notification;

/**
 * Changes the deliveries of a notification.
 */
public record NotificationDeliveryRepository(Notification notification)
{
  public static NotificationDeliveryRepository of(Notification notification)
  {
    return new NotificationDeliveryRepository(notification);
  }

  /**
   * Hides the delivery from its receiver; it stays stored.
   */
  public void hide(String deliveryId)
  {
    notification.deliveries().stream()
        .filter(delivery -> delivery.uuid().equals(deliveryId))
        .forEach(NotificationDelivery::hide);
  }
}

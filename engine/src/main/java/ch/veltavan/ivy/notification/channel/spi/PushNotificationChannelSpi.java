package ch.veltavan.ivy.notification.channel.spi;

import ch.veltavan.ivy.security.ISecurityMember;

/**
 * A channel that sends the deliveries of a notification as soon as it is created.
 */
public interface PushNotificationChannelSpi extends NotificationChannelSpi
{
  boolean canDeliverTo(ISecurityMember member);

  /**
   * Sends the deliveries of one notification and marks each delivered or failed.
   */
  DeliveryResult deliver(DeliveryContext context);
}

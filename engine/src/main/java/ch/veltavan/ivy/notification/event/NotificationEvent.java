package ch.veltavan.ivy.notification.event;

import ch.veltavan.ivy.notification.message.MessageContext;

/**
 * A kind of notification (extension point): provides the variables its messages are rendered with.
 *
 * @param <P> the type of the payload of its notifications
 */
public interface NotificationEvent<P>
{
  String kind();

  /**
   * @return false if there is no message for the notification of the context
   */
  boolean provideMessageContext(MessageContext context);
}

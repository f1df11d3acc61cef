package ch.veltavan.ivy.notification.delivery;

import ch.veltavan.ivy.notification.Notification;
import ch.veltavan.ivy.notification.channel.spi.Delivery;
import ch.veltavan.ivy.notification.message.LinkRenderer;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.MessageType;
import ch.veltavan.ivy.security.ISecurityMember;

import java.time.Instant;
import java.util.UUID;

/**
 * The delivery of a notification to one receiver on one channel, with its state.
 */
public class NotificationDelivery implements Delivery
{
  private final String uuid = UUID.randomUUID().toString();
  private final Notification notification;
  private final ISecurityMember receiver;
  private final String channel;
  private volatile boolean delivered;
  private volatile String failure;
  private volatile Instant readAt;
  private volatile boolean hidden;

  public NotificationDelivery(Notification notification, ISecurityMember receiver, String channel)
  {
    this.notification = notification;
    this.receiver = receiver;
    this.channel = channel;
  }

  public String uuid()
  {
    return uuid;
  }

  public Notification notification()
  {
    return notification;
  }

  @Override
  public ISecurityMember receiver()
  {
    return receiver;
  }

  /**
   * @return the id of the channel
   */
  public String channel()
  {
    return channel;
  }

  /**
   * @return when the receiver first read it, or null if unread
   */
  public Instant readAt()
  {
    return readAt;
  }

  public boolean hidden()
  {
    return hidden;
  }

  /**
   * @return why the delivery failed, or null
   */
  public String failure()
  {
    return failure;
  }

  /**
   * @return true while the delivery is neither delivered nor failed
   */
  public boolean pending()
  {
    return !delivered && failure == null;
  }

  public void read()
  {
    if (readAt == null)
    {
      readAt = Instant.now();
    }
  }

  void hide()
  {
    hidden = true;
  }

  @Override
  public void delivered()
  {
    delivered = true;
  }

  @Override
  public void failed(String reason)
  {
    failure = reason;
  }

  @Override
  public Message message(MessageType type)
  {
    return message(type, null);
  }

  @Override
  public Message message(MessageType type, LinkRenderer linkRenderer)
  {
    return Message.create(this).messageType(type).linkRenderer(linkRenderer).toMessage();
  }
}

package ch.veltavan.ivy.notification.channel.spi;

import ch.veltavan.ivy.notification.message.LinkRenderer;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.MessageType;
import ch.veltavan.ivy.security.ISecurityMember;

/**
 * The delivery of a notification to one receiver on one channel.
 */
public interface Delivery
{
  ISecurityMember receiver();

  Message message(MessageType type);

  /**
   * @param linkRenderer links the message's resources into its text
   */
  Message message(MessageType type, LinkRenderer linkRenderer);

  void delivered();

  void failed(String reason);
}

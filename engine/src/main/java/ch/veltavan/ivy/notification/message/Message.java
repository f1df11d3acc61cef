package ch.veltavan.ivy.notification.message;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.extension.IIvyExtensionPointManager;
import ch.veltavan.ivy.notification.action.NotificationAction;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.notification.event.NotificationEvent;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.MessageType;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.TemplateKey;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.ISession;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.reflect.TypeUtils;

/**
 * The rendered message of a delivery.
 *
 * @param resources the CMS files the text links to
 */
public record Message(String text, NotificationAction detailsAction, NotificationAction startAction,
    List<MessageResource> resources)
{
  /** Stands for a message that cannot be rendered. */
  public static final Message ERROR = new Message("The message of this notification cannot be shown.", null, null,
      List.of());

  public static Builder create(NotificationDelivery delivery)
  {
    return new Builder(delivery);
  }

  public static final class Builder
  {
    private final NotificationDelivery delivery;
    private ISecurityMember receiver;
    private MessageType messageType = MessageType.CONTENT;
    private LinkRenderer linkRenderer = id -> id;

    private Builder(NotificationDelivery delivery)
    {
      this.delivery = delivery;
      this.receiver = delivery.receiver();
    }

    /**
     * Renders the message for the session's user instead of the delivery's receiver.
     */
    public Builder receiver(ISession session)
    {
      this.receiver = session.getSessionUser();
      return this;
    }

    public Builder messageType(MessageType type)
    {
      this.messageType = type;
      return this;
    }

    /**
     * @param renderer null keeps the default, which renders the bare resource id
     */
    public Builder linkRenderer(LinkRenderer renderer)
    {
      this.linkRenderer = Objects.requireNonNullElse(renderer, linkRenderer);
      return this;
    }

    /**
     * Renders the template of the notification's kind and this message type with the variables
     * its event provides, in the context of the notification's process model version.
     */
    public Message toMessage()
    {
      var notification = delivery.notification();
      var previous = IProcessModelVersion.current();
      IApplication.bind(notification.pmv());
      try
      {
        var event = event(notification.kind());
        var context = new MessageContext(notification.payload(payloadType(event)));
        context.variable("receiver", receiver);
        if (!event.provideMessageContext(context))
        {
          return ERROR;
        }
        var template = MessageTemplateProvider.template(new TemplateKey(notification.kind(), messageType),
            notification.template());
        return context.render(template, linkRenderer);
      }
      finally
      {
        IApplication.bind(previous);
      }
    }

    private static NotificationEvent<?> event(String kind)
    {
      return IIvyExtensionPointManager.instance().getExtensions(NotificationEvent.class).stream()
          .filter(event -> event.kind().equals(kind))
          .findFirst()
          .orElseThrow(() -> new IllegalStateException("No notification event of kind " + kind));
    }

    private static Class<?> payloadType(NotificationEvent<?> event)
    {
      var type = TypeUtils.getTypeArguments(event.getClass(), NotificationEvent.class)
          .get(NotificationEvent.class.getTypeParameters()[0]);
      return TypeUtils.getRawType(type, null);
    }
  }
}

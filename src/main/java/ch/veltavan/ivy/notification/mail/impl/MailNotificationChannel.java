/*
 * Delivers notifications as HTML mail, using one MailClient for each batch of deliveries. deliver
 * opens the client and sends each delivery in turn through tryToDeliver. Failures are handled at
 * two levels. Address-format and sending problems mark only that delivery failed, and the loop
 * goes on. Connection and authentication problems end the batch as channel unavailable, and any
 * other exception ends it as a plain error. Content is rendered with cid links that point at the
 * message resources, which are attached inline.
 */
package ch.veltavan.ivy.notification.mail.impl;

import ch.veltavan.ivy.configuration.configurator.Configurator;
import ch.veltavan.ivy.mail.Attachment;
import ch.veltavan.ivy.mail.MailClient;
import ch.veltavan.ivy.mail.MailException;
import ch.veltavan.ivy.mail.MailMessage;
import ch.veltavan.ivy.notification.channel.spi.Delivery;
import ch.veltavan.ivy.notification.channel.spi.DeliveryContext;
import ch.veltavan.ivy.notification.channel.spi.DeliveryResult;
import ch.veltavan.ivy.notification.channel.spi.PushNotificationChannelSpi;
import ch.veltavan.ivy.notification.message.LinkRenderer;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.message.MessageResource;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider;
import ch.veltavan.ivy.security.IRole;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Optional;

public class MailNotificationChannel implements PushNotificationChannelSpi
{
  /**
   * Optional injected client; when null, each batch creates a new client through
   * MailClient.newMailClient.
   */
  private final MailClient mailClient;

  public MailNotificationChannel()
  {
    this(null);
  }

  public MailNotificationChannel(MailClient mailClient)
  {
    this.mailClient = mailClient;
  }

  @Override
  public String id()
  {
    return "mail";
  }

  @Override
  public String displayName()
  {
    return "Email";
  }

  @Override
  public URI displayIcon()
  {
    try
    {
      return MailNotificationChannel.class.getResource("mail.svg").toURI();
    }
    catch (URISyntaxException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean canDeliverTo(ISecurityMember member)
  {
    // Only users with a non-blank mail address qualify; roles and other member types never do.
    return getMailAddressOf(member).isPresent();
  }

  @Override
  public DeliveryResult deliver(DeliveryContext context)
  {
    // try-with-resources closes the client after the batch, whether it was injected or newly
    // created.
    try(MailClient client = mailClient())
    {
      for (var delivery : context.deliveries())
      {
        deliver(client, delivery);
      }
      // Reached even if some deliveries were marked failed, since those failures are recorded on
      // each Delivery rather than in the result.
      return DeliveryResult.successful();
    }
    catch (Exception ex)
    {
      // An exception reaching this handler has stopped the loop, so the remaining deliveries of
      // the context were not attempted.
      if (isConnectionProblem(ex))
      {
        return DeliveryResult.errorChannelUnavailable(ex);
      }
      else
      {
        return DeliveryResult.error(ex);
      }
    }
  }

  private MailClient mailClient()
  {
    if (mailClient != null)
    {
      return mailClient;
    }
    return MailClient.newMailClient();
  }

  private void deliver(MailClient client, Delivery delivery)
  {
    try
    {
      tryToDeliver(client, delivery);
    }
    catch (Exception ex)
    {
      if (isSingleDeliveryProblem(ex))
      {
        // The cast relies on tryToDeliver having found an address before sending, which happens
        // only for an IUser.
        var user = (IUser) delivery.receiver();
        var mailAddress = user.getEMailAddress();
        delivery.failed("Unable to send mail to user with address '" + mailAddress + "'. " + ex.getMessage());
      }
      else
      {
        // Any other exception propagates to the batch-level handler in deliver(DeliveryContext).
        throw ex;
      }
    }
  }

  private void tryToDeliver(MailClient client, Delivery delivery)
  {
    var mailAddress = getMailAddressOf(delivery.receiver());
    if (mailAddress.isEmpty())
    {
      // Roles get their own reason, because getMailAddressOf returns empty for every non-user.
      if (delivery.receiver() instanceof IRole)
      {
        delivery.failed("Sending mail to a role is not supported.");
        return;
      }
      delivery.failed("User has no mail address set.");
      return;
    }
    // The renderer turns resource ids into cid links, so the HTML refers to the inline attachments
    // built from the same resources.
    LinkRenderer renderer = new MailLinkRenderer();
    var subject = delivery.message(MessageTemplateProvider.MessageType.SUBJECT).text();
    var message = delivery.message(MessageTemplateProvider.MessageType.CONTENT, renderer);
    var content = message.text().trim();
    // Trimmed content not already starting with <html> is wrapped; for example "Hi" becomes
    // "<html><body>\nHi\n</body></html>".
    if (!content.startsWith("<html>"))
    {
      content = "<html><body>\n" + content +"\n</body></html>";
    }
    List<Attachment> attachments = toAttachments(message);
    var msg = MailMessage.create()
    .to(mailAddress.get())
    .subject(subject)
    .htmlContent(content)
    .attachments(attachments)
    .toMailMessage();
    client.send(msg);
    // Marked delivered only after send returns without throwing.
    delivery.delivered();
  }

  private List<Attachment> toAttachments(Message message)
  {
    return message.resources().stream()
            .map(this::createAttachment)
            .toList();
  }

  private Attachment createAttachment(MessageResource resource)
  {
    return Attachment.create()
            .contentId(resource.id() + "@localhost")
            .filename(resource.name())
            .dispositionInline()
            .dataSource(new MessageResourceDataSource(resource))
            .toAttachment();
  }

  /**
   * True only for MailException address-format or sending problems, which deliver handles per
   * delivery instead of failing the batch.
   */
  private boolean isSingleDeliveryProblem(Exception ex)
  {
    if (ex instanceof MailException mex)
    {
      if (mex.isAddressFormatProblem() || mex.isSendingProblem())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True only for MailException connection or authentication problems, which deliver reports as
   * the channel being unavailable.
   */
  private boolean isConnectionProblem(Exception ex)
  {
    if (ex instanceof MailException mex)
    {
      if (mex.isConnectionProblem() || mex.isAuthenticationProblem() )
      {
        return true;
      }
    }
    return false;
  }

  private Optional<String> getMailAddressOf(ISecurityMember member)
  {
    if (member instanceof IUser user)
    {
      var mail = user.getEMailAddress();
      // Null and blank values such as "  " count as no address.
      if (mail == null || mail.isBlank())
      {
        return Optional.empty();
      }
      return Optional.of(mail);
    }
    return Optional.empty();
  }

  @Override
  public Configurator configurator()
  {
    return new MailChannelConfigurator();
  }
}

/*
 * Delivers notifications to Microsoft Teams users through a Graph client signed in as a configured
 * technical user. On each call, deliver(DeliveryContext) reads the channel configuration from the
 * security context, builds the client and then handles every delivery in turn. Each receiver is
 * resolved to an Entra ID or e-mail principal, and the message is rendered as HTML with inline
 * images and sent. Roles, users without an identifier and the technical user are all rejected,
 * both by canDeliverTo and again for each delivery.
 */
package ch.veltavan.ivy.notification.microsoft.teams.impl;

import ch.veltavan.ivy.configuration.configurator.Configurator;
import ch.veltavan.ivy.microsoft.graph.client.GraphClient;
import ch.veltavan.ivy.microsoft.graph.client.GraphClientConnectException;
import ch.veltavan.ivy.microsoft.graph.client.impl.GraphClientImpl;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsClient;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsException;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsImage;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsMessage;
import ch.veltavan.ivy.notification.channel.NotificationChannel;
import ch.veltavan.ivy.notification.channel.NotificationChannelConfig;
import ch.veltavan.ivy.notification.channel.spi.Delivery;
import ch.veltavan.ivy.notification.channel.spi.DeliveryContext;
import ch.veltavan.ivy.notification.channel.spi.DeliveryResult;
import ch.veltavan.ivy.notification.channel.spi.PushNotificationChannelSpi;
import ch.veltavan.ivy.notification.message.LinkRenderer;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.message.MessageResource;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider;
import ch.veltavan.ivy.notification.microsoft.teams.config.MicrosoftTeamsConfigurator;
import ch.veltavan.ivy.security.IRole;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.security.identity.microsoft.entra.id.MicrosoftEntraIdIdentityProvider;
import ch.veltavan.ivy.security.identity.spi.IdentityProvider;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.log.Logger;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class MicrosoftTeamsNotificationChannel implements PushNotificationChannelSpi {
  private static final Logger LOGGER = Logger.getLogger(MicrosoftTeamsNotificationChannel.class);

  /**
   * The values of these keys match the field paths in MicrosoftTeamsSchema, with a dot separating
   * each nested level.
   */
  static final String TENANT_ID_KEY = "TenantId";
  static final String CLIENT_ID_KEY = "ClientId";
  static final String TECHNICAL_USER_MAIL_KEY = "TechnicalUser.Mail";
  static final String TECHNICAL_USER_PASSWORD_KEY = "TechnicalUser.Password";
  static final String PROXY_URL = "Proxy.Url";
  static final String PROXY_USER = "Proxy.UserName";
  static final String PROXY_PASSWORD = "Proxy.Password";

  @Override
  public String id() {
    return "microsoft-teams";
  }

  @Override
  public String displayName() {
    return "Microsoft Teams";
  }

  @Override
  public URI displayIcon() {
    try {
      // toURI throws a checked URISyntaxException, which this method cannot declare, so it is
      // rethrown unchecked.
      return MicrosoftTeamsNotificationChannel.class.getResource("microsoft-teams.svg").toURI();
    } catch (URISyntaxException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public boolean canDeliverTo(ISecurityMember member) {
    // Roles always fail the first check because getEntraIdOf returns empty for anything that is
    // not an IUser.
    return getEntraIdOf(member).isPresent()
      && !isTechnicalUser(member);
  }

  @Override
  public DeliveryResult deliver(DeliveryContext context) {
    try {
      // The configuration is read again on every call. Any failure here or while building the
      // client falls through to the catch blocks below.
      NotificationChannelConfig config = NotificationChannel.byId(context.securityContext(), id()).get().config().config();
      String tenantId = config.getProperty(TENANT_ID_KEY);
      String clientId = config.getProperty(CLIENT_ID_KEY);
      GraphClientImpl client = GraphClient
              .create(tenantId, clientId)
              .proxyUrl(config.getProperty(PROXY_URL))
              .proxyUser(config.getProperty(PROXY_USER))
              .proxyPassword(config.getProperty(PROXY_PASSWORD))
              .forUser(
                      config.getProperty(TECHNICAL_USER_MAIL_KEY),
                      config.getProperty(TECHNICAL_USER_PASSWORD_KEY));
      return deliver(context, new MicrosoftTeamsClient(client));
    } catch (GraphClientConnectException | MicrosoftTeamsException.ConnectException e) {
      return DeliveryResult.errorChannelUnavailable(e);
    } catch (Exception ex) {
      return DeliveryResult.error(ex);
    }
  }

  /**
   * A LogicException fails only the current delivery and the loop goes on. Other exceptions leave
   * this method and reach the caller's catch blocks, even though earlier deliveries may already be
   * marked delivered. The result is successful even when some deliveries failed.
   */
  private DeliveryResult deliver(DeliveryContext context, MicrosoftTeamsClient client) {
    for (var delivery : context.deliveries()) {
      try {
        deliver(client, delivery);
      } catch (MicrosoftTeamsException.LogicException ex) {
        delivery.failed(ex.getMessage());
      }
    }
    return DeliveryResult.successful();
  }

  private void deliver(MicrosoftTeamsClient client, Delivery delivery) {
    var receiver = delivery.receiver();

    var entraId = getEntraIdOf(receiver);
    if (entraId.isEmpty()) {
      // The failure reason is chosen by receiver type. Roles get a message saying roles are
      // unsupported, while users get one about a missing identifier.
      if (receiver instanceof IRole) {
        delivery.failed("Sending Microsoft Teams notification to a role is not supported");
        return;
      }
      delivery.failed("User has no external id or email address set");
      return;
    }

    if (isTechnicalUser(receiver)) {
      delivery.failed("Sending Microsoft Teams notification to the technical user is not supported");
      return;
    }

    LinkRenderer linkRenderer = new MicrosoftTeamsLinkRenderer();
    // The Teams link renderer makes links to embedded resources point at the message's hosted
    // contents.
    var msg = delivery.message(MessageTemplateProvider.MessageType.CONTENT, linkRenderer);
    String content = msg.text().trim();
    // The text is trimmed first so that leading whitespace cannot hide an existing tag. The check
    // is case-sensitive, so "Hi" and "<HTML>..." are both wrapped, giving
    // "<html><body>\nHi\n</body></html>" for the first.
    if (!content.startsWith("<html>")) {
      content = "<html><body>\n" + content + "\n</body></html>";
    }

    var images = toImages(msg);

    var message = MicrosoftTeamsMessage.create()
            .receiver(new MicrosoftTeamsMessage.EntraId(entraId.get()))
            .htmlContent(content)
            .inlineImages(images)
            .toTeamsMessage();
    client.send(message);
    // The delivery is marked delivered only after send returns without throwing.
    delivery.delivered();
  }

  private List<MicrosoftTeamsImage> toImages(Message message) {
    // Only resources whose content type contains "image" are sent inline; all other resources, and
    // images that cannot be read, are dropped.
    return message.resources().stream()
            .filter(e -> e.contentType().contains("image"))
            .map(this::createImage)
            .filter(Objects::nonNull)
            .toList();
  }

  private MicrosoftTeamsImage createImage(MessageResource resource) {
    // The stream is closed when the block exits, whether toImage succeeds or fails.
    try (InputStream in = resource.openStream()) {
      return MicrosoftTeamsImage.create()
              .contentId(resource.id())
              .filename(resource.name())
              .contentType(resource.contentType())
              .inputStream(in)
              .toImage();
    } catch (Exception ex) {
      // The failure is logged and null is returned. toImages drops the null, so one unreadable
      // image does not fail the delivery.
      LOGGER.warn("Can not create image for microsoft teams" + ex);
      return null;
    }
  }

  /**
   * Only the first of the context's identity providers is checked. With Entra ID and an external
   * id of "abc", the result is "abc". A blank external id, or any other provider, falls back to
   * the e-mail address. If both are blank, the result is empty.
   */
  private Optional<String> getEntraIdOf(ISecurityMember member) {
    if (!(member instanceof IUser user)) {
      return Optional.empty();
    }
    var securityContext = (ISecurityContextInternal)user.getSecurityContext();
    IdentityProvider idp = securityContext.identityProviders().get(0);
    if (idp instanceof MicrosoftEntraIdIdentityProvider) {
      String entraId = user.getExternalId();
      if (entraId != null && !entraId.isBlank()) {
        return Optional.of(entraId);
      }
    }
    // fall back to the e-mail address as principal name
    var emailAddress = user.getEMailAddress();
    if (emailAddress == null || emailAddress.isBlank()) {
      return Optional.empty();
    }
    return Optional.of(emailAddress);
  }

  private boolean isTechnicalUser(ISecurityMember member) {
    // The configuration comes from the member's own security context, not from the delivery
    // context.
    var config = NotificationChannel.byId(member.getSecurityContext(), id()).get().config().config();
    var technicalUserMail = config.getProperty(TECHNICAL_USER_MAIL_KEY);
    // A blank technical user mail means no user is ever treated as the technical user.
    if (technicalUserMail.isBlank()) {
      return false;
    }
    // The match is an exact, case-sensitive comparison against the user's e-mail address.
    if (member instanceof IUser user
            && technicalUserMail.equals(user.getEMailAddress())) {
      return true;
    }
    return false;
  }

  @Override
  public Configurator configurator() {
    return new MicrosoftTeamsConfigurator();
  }
}

/*
 * Wraps each registered channel extension. all() lists them from the extension point manager anew
 * on each call, and byId() searches that list. config() reads the channel's settings and its
 * enabled flag afresh every time it is called.
 */
package ch.veltavan.ivy.notification.channel;

import ch.veltavan.ivy.extension.IIvyExtensionPointManager;
import ch.veltavan.ivy.notification.channel.spi.NotificationChannelSpi;
import ch.veltavan.ivy.security.ISecurityContext;

import java.util.List;
import java.util.Optional;

/**
 * A registered notification channel of a security context.
 */
public record NotificationChannel(NotificationChannelSpi spi)
{
  public static List<NotificationChannel> all(ISecurityContext securityContext)
  {
    return IIvyExtensionPointManager.instance().getExtensions(NotificationChannelSpi.class).stream()
        .map(NotificationChannel::new)
        .toList();
  }

  public static Optional<NotificationChannel> byId(ISecurityContext securityContext, String id)
  {
    // Returns the first channel with a matching id, or empty if none matches.
    return all(securityContext).stream().filter(channel -> channel.spi.id().equals(id)).findFirst();
  }

  /**
   * Enabled by the setting <code>Enabled</code> of the channel's config, else by its
   * {@link NotificationChannelSpi#enabledByDefault() default}.
   */
  public Config config()
  {
    var config = new NotificationChannelConfig(spi);
    var enabled = config.getProperty("Enabled");
    // An unset Enabled falls back to the channel's default. Any set value other than "true"
    // (ignoring case), e.g. "yes", disables the channel.
    return new Config(enabled == null ? spi.enabledByDefault() : Boolean.parseBoolean(enabled), config);
  }

  public record Config(boolean enabled, NotificationChannelConfig config)
  {
  }
}

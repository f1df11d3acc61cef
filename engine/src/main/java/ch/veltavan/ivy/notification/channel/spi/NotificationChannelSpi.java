package ch.veltavan.ivy.notification.channel.spi;

import ch.veltavan.ivy.configuration.configurator.Configurator;

import java.net.URI;

/**
 * A channel that notifications are delivered on (extension point). Its deliveries wait until the
 * receiver fetches them, unless it is a {@link PushNotificationChannelSpi}.
 */
public interface NotificationChannelSpi
{
  String id();

  String displayName();

  URI displayIcon();

  /**
   * @return whether the channel is enabled when the setting <code>Notification.Channels.&lt;id&gt;.Enabled</code> is not set
   */
  default boolean enabledByDefault()
  {
    return false;
  }

  Configurator configurator();
}

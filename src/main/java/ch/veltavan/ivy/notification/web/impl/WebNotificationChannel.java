/*
 * Describes the web notification channel to the channel framework: its id, display name, default
 * enablement, icon and configurator.
 */
package ch.veltavan.ivy.notification.web.impl;

import ch.veltavan.ivy.configuration.configurator.Configurator;
import ch.veltavan.ivy.notification.channel.spi.NotificationChannelSpi;

import java.net.URI;
import java.net.URISyntaxException;

public class WebNotificationChannel implements NotificationChannelSpi {

  /**
   * Matches the channel literal that WebNotificationsImpl filters deliveries on.
   */
  protected static final String ID = "web";

  @Override
  public String id() {
    return ID;
  }

  @Override
  public String displayName() {
    return "Web";
  }

  @Override
  public boolean enabledByDefault() {
    return true;
  }

  @Override
  public URI displayIcon() {
    try {
      // A malformed resource URI is rethrown unchecked because the overridden method declares no
      // checked exception.
      return WebNotificationChannel.class.getResource("web.svg").toURI();
    } catch (URISyntaxException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public Configurator configurator() {
    return new WebChannelConfigurator();
  }

}

/*
 * Points the configuration framework at the web channel's reference YAML, loaded from this class's
 * package.
 */
package ch.veltavan.ivy.notification.web.impl;

import ch.veltavan.ivy.configuration.configurator.Configurator;

import java.net.URL;

public class WebChannelConfigurator implements Configurator {

  @Override
  public URL configYaml() {
    return WebChannelConfigurator.class.getResource("web-channel-reference.yaml");
  }
}

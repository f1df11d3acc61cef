/*
 * Points the configuration framework at the mail channel's reference YAML, found next to this
 * class.
 */
package ch.veltavan.ivy.notification.mail.impl;

import ch.veltavan.ivy.configuration.configurator.Configurator;

import java.net.URL;

public class MailChannelConfigurator implements Configurator
{
  @Override
  public URL configYaml()
  {
    return MailChannelConfigurator.class.getResource("mail-channel-reference.yaml");
  }
}

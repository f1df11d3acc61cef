package ch.veltavan.ivy.notification.channel;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.notification.channel.spi.NotificationChannelSpi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The settings of a channel: <code>Notification.Channels.&lt;id&gt;.&lt;key&gt;</code>, falling back
 * to the channel's reference YAML.
 */
public class NotificationChannelConfig
{
  private final NotificationChannelSpi channel;

  NotificationChannelConfig(NotificationChannelSpi channel)
  {
    this.channel = channel;
  }

  /**
   * @param key e.g. <code>TechnicalUser.Mail</code>
   * @return the value, or null if neither the settings nor the reference YAML have it
   */
  public String getProperty(String key)
  {
    var value = IConfiguration.instance().getOrDefault("Notification.Channels." + channel.id() + "." + key);
    return value != null ? value : reference(key);
  }

  private String reference(String key)
  {
    var yaml = channel.configurator().configYaml();
    if (yaml == null)
    {
      return null;
    }
    try (var in = yaml.openStream())
    {
      Object value = new Yaml().load(in);
      for (var name : key.split("\\."))
      {
        value = value instanceof Map<?, ?> map ? map.get(name) : null;
      }
      return value == null ? null : String.valueOf(value);
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}

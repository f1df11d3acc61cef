package ch.veltavan.ivy.notification;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.util.List;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A created notification with its deliveries, one per receiver and enabled channel.
 *
 * @param json the payload as JSON
 */
public record Notification(Instant createdAt, String kind, IProcessModelVersion pmv, String template,
    String json, List<NotificationDelivery> deliveries)
{
  private static final ObjectMapper JSON = new ObjectMapper();

  static String toJson(Object payload)
  {
    try
    {
      return JSON.writeValueAsString(payload);
    }
    catch (JsonProcessingException ex)
    {
      throw new IllegalArgumentException("Payload cannot be written as JSON: " + payload, ex);
    }
  }

  /**
   * @return the payload read from its JSON as the given type
   */
  public <T> T payload(Class<T> type)
  {
    try
    {
      return JSON.readValue(json, type);
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}

/*
 * Record holding a web notification as shown to the recipient, plus a builder that converts
 * notification-layer types into it. The builder converts each NotificationAction to a
 * WebNotificationActionImpl as soon as it is set, but keeps the Message until build time.
 * toWebNotification then reduces the message to its text.
 */
package ch.veltavan.ivy.notification.web.impl;

import ch.veltavan.ivy.notification.action.NotificationAction;
import ch.veltavan.ivy.notification.message.Message;
import ch.veltavan.ivy.notification.web.WebNotification;
import ch.veltavan.ivy.notification.web.WebNotificationAction;

import java.time.Instant;

public record WebNotificationImpl(String id, Instant createdAt,
    String message, WebNotificationAction details, WebNotificationAction start,
    boolean isRead) implements WebNotification {
  public static Builder create() {
    return new Builder();
  }

  public static final class Builder {
    private String id;
    private Instant createdAt;
    /**
     * Kept as a Message; only its text reaches the record, so message must be set before
     * toWebNotification is called.
     */
    private Message message;
    private WebNotificationAction details;
    private WebNotificationAction start;
    private boolean isRead;

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder createdAt(Instant createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    public Builder message(Message message) {
      this.message = message;
      return this;
    }

    public Builder details(NotificationAction details) {
      this.details = toWebNotificationAction(details);
      return this;
    }

    public Builder start(NotificationAction start) {
      this.start = toWebNotificationAction(start);
      return this;
    }

    public Builder isRead(boolean isRead) {
      this.isRead = isRead;
      return this;
    }

    public WebNotificationImpl toWebNotification() {
      return new WebNotificationImpl(id, createdAt, message.text(), details,
          start,
          isRead);
    }

    /**
     * A null action stays null, which the record exposes as no available action.
     */
    private static WebNotificationAction toWebNotificationAction(
        NotificationAction action) {
      if (action == null) {
        return null;
      }
      return new WebNotificationActionImpl(action.link(), action.title());
    }
  }
}

package ch.veltavan.ivy.notification.action;

import ch.veltavan.ivy.model.value.WebLink;

/**
 * An action the receiver of a notification can take: a link with a title.
 */
public record NotificationAction(WebLink link, String title)
{
  /**
   * @return the action that opens the details of what the notification is about
   */
  public static NotificationAction createDetails(WebLink link)
  {
    return new NotificationAction(link, "Details");
  }
}

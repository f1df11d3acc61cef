/*
 * Record pairing a link and a title, exposed as a web notification action.
 */
package ch.veltavan.ivy.notification.web.impl;

import ch.veltavan.ivy.model.value.WebLink;
import ch.veltavan.ivy.notification.web.WebNotificationAction;

public record WebNotificationActionImpl(WebLink link, String title)
    implements WebNotificationAction {
}

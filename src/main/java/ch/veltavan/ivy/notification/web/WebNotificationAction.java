package ch.veltavan.ivy.notification.web;

import ch.veltavan.ivy.model.value.WebLink;

/**
 * Web notification action which is perfomed by the recipient.
 */
public interface WebNotificationAction {

  /**
   * Link which is opened on action.
   *
   * @return web link to be opened
   */
  WebLink link();

  /**
   * Title of this web notification action.
   *
   * @return title of action
   */
  String title();
}

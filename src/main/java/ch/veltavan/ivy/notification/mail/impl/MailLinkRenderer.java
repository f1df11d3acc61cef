/*
 * Renders resource ids as cid links that match the contentIds of the mail channel's inline
 * attachments.
 */
package ch.veltavan.ivy.notification.mail.impl;

import ch.veltavan.ivy.notification.message.LinkRenderer;

public class MailLinkRenderer implements LinkRenderer
{
  @Override
  public String render(String id)
  {
    return "cid:" + id +"@localhost";
  }
}

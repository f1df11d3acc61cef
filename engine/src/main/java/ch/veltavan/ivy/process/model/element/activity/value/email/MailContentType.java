/*
 * Wraps a mail content type; text/plain is the fallback.
 */
package ch.veltavan.ivy.process.model.element.activity.value.email;

public record MailContentType(String type)
{
  public static final MailContentType DEFAULT = new MailContentType("text/plain");
}

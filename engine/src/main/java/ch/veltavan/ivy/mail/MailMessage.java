/*
 * Record of one HTML mail filled through a fluent builder: create() returns an empty builder, each
 * setter stores one value and returns that same builder, and toMailMessage() copies the values set
 * so far into a new record.
 */
package ch.veltavan.ivy.mail;

import java.util.List;

/**
 * An HTML mail to one address.
 */
public record MailMessage(String to, String subject, String htmlContent, List<Attachment> attachments)
{
  public static Builder create()
  {
    return new Builder();
  }

  public static final class Builder
  {
    private String to;
    private String subject;
    private String htmlContent;
    /**
     * Starts as an empty list, so a message built without attachments has no null here; the other
     * fields stay null until set.
     */
    private List<Attachment> attachments = List.of();

    private Builder()
    {
    }

    public Builder to(String address)
    {
      this.to = address;
      return this;
    }

    public Builder subject(String text)
    {
      this.subject = text;
      return this;
    }

    public Builder htmlContent(String html)
    {
      this.htmlContent = html;
      return this;
    }

    public Builder attachments(List<Attachment> files)
    {
      this.attachments = files;
      return this;
    }

    public MailMessage toMailMessage()
    {
      return new MailMessage(to, subject, htmlContent, attachments);
    }
  }
}

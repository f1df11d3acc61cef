/*
 * Holds a mail attachment's content id, file name, disposition and data source. It is built with a
 * fluent Builder whose disposition stays attachment unless dispositionInline is called. MailClient
 * turns each attachment into one MIME part.
 */
package ch.veltavan.ivy.mail;

import javax.activation.DataSource;
import javax.mail.Part;

/**
 * A file attached to a mail; an inline one is shown where the HTML links its content id
 * (<code>cid:&lt;contentId&gt;</code>).
 */
public record Attachment(String contentId, String filename, String disposition, DataSource dataSource)
{
  public static Builder create()
  {
    return new Builder();
  }

  public static final class Builder
  {
    private String contentId;
    private String filename;
    /**
     * Defaults to Part.ATTACHMENT. dispositionInline is the only way to change it, and no builder
     * method switches it back.
     */
    private String disposition = Part.ATTACHMENT;
    private DataSource dataSource;

    private Builder()
    {
    }

    /**
     * Pass the id without angle brackets: MailClient wraps it as <id> for the Content-ID header.
     */
    public Builder contentId(String id)
    {
      this.contentId = id;
      return this;
    }

    public Builder filename(String name)
    {
      this.filename = name;
      return this;
    }

    public Builder dispositionInline()
    {
      this.disposition = Part.INLINE;
      return this;
    }

    public Builder dataSource(DataSource source)
    {
      this.dataSource = source;
      return this;
    }

    /**
     * No field is checked here; any field left unset stays null.
     */
    public Attachment toAttachment()
    {
      return new Attachment(contentId, filename, disposition, dataSource);
    }
  }
}

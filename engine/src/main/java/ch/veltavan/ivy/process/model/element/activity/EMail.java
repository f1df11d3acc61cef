/*
 * Reads and writes the settings of a mail step, all kept as properties in one bean config aspect
 * of the node. Every getter and setter goes through config(), which parses that aspect afresh, and
 * setConfig(), which edits the parsed map and writes the whole aspect back, so nothing is cached.
 * An empty value removes its key instead of storing it. The inner Message works on the same aspect
 * through its outer element.
 */
package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.activity.value.email.Attachments;
import ch.veltavan.ivy.process.model.element.activity.value.email.Headers;
import ch.veltavan.ivy.process.model.element.activity.value.email.Headers.HeaderFields;
import ch.veltavan.ivy.process.model.element.activity.value.email.MailContentType;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;
import ch.veltavan.ivy.process.model.value.ErrorCode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sends a mail. Its settings are kept as properties in the bean config aspect: the header fields
 * by name, <code>message</code>, <code>contentType</code>, <code>attachments</code> and
 * <code>failIfMissingAttachments</code>.
 */
public class EMail extends NodeElement
{
  /**
   * Property keys in the bean config aspect; the header keys come from HeaderFields.rawName().
   */
  private static final String MESSAGE = "message";
  private static final String CONTENT_TYPE = "contentType";
  private static final String ATTACHMENTS = "attachments";
  private static final String FAIL_MISSING = "failIfMissingAttachments";

  public Headers getHeaders()
  {
    var config = config();
    // Only keys present in the config enter the map, so an unset header is absent rather than
    // empty.
    var headers = new EnumMap<HeaderFields, MacroExpression>(HeaderFields.class);
    for (var field : HeaderFields.values())
    {
      if (config.containsKey(field.rawName()))
      {
        headers.put(field, new MacroExpression(config.get(field.rawName())));
      }
    }
    return new Headers(headers);
  }

  public void setHeaders(Headers headers)
  {
    // Covers every field, not just those in headers: a missing field becomes
    // MacroExpression.EMPTY, whose empty text makes setConfig remove its key.
    for (var field : HeaderFields.values())
    {
      var value = headers.asMap().getOrDefault(field, MacroExpression.EMPTY);
      setConfig(field.rawName(), value.getRawMacro());
    }
  }

  public Message getMessage()
  {
    // Holds no state; each call on it reads or writes this element's config directly.
    return new Message();
  }

  public Attachments getAttachments()
  {
    return Attachments.parse(config().get(ATTACHMENTS));
  }

  public void setAttachments(Attachments attachments)
  {
    setConfig(ATTACHMENTS, attachments.getRawValue());
  }

  public Boolean doFailIfAttachmentIsMissing()
  {
    // A missing key gives null, which Boolean.parseBoolean reads as false.
    return Boolean.parseBoolean(config().get(FAIL_MISSING));
  }

  public void setFailItAttachmentIsMissing(Boolean fail)
  {
    // False is stored as empty text and so removes the key; a null argument throws on unboxing.
    setConfig(FAIL_MISSING, fail ? "true" : "");
  }

  public IgnoreableExceptionConfig getTechnicalException()
  {
    return IgnoreableExceptionConfig.parse(getRawAspect(Aspects.EXCEPTION_HANDLER), ErrorCode.IVY_EMAIL);
  }

  public void setTechnicalException(IgnoreableExceptionConfig exception)
  {
    setAspect(Aspects.EXCEPTION_HANDLER, exception.toRaw());
  }

  private Map<String, String> config()
  {
    return PropertyBasedValueObject.parse(getRawAspect(Aspects.BEAN_CONFIG));
  }

  private void setConfig(String key, String value)
  {
    var config = config();
    // Empty means unset: an attachment list that formats to empty text, or false for
    // failIfMissingAttachments, deletes the key.
    if (value.isEmpty())
    {
      config.remove(key);
    }
    else
    {
      config.put(key, value);
    }
    setAspect(Aspects.BEAN_CONFIG, PropertyBasedValueObject.format(config));
  }

  /**
   * The body of the mail; setting a part changes the mail.
   */
  public class Message
  {
    public MacroExpression body()
    {
      return new MacroExpression(config().getOrDefault(MESSAGE, ""));
    }

    public void body(MacroExpression body)
    {
      setConfig(MESSAGE, body.getRawMacro());
    }

    public MailContentType contentType()
    {
      // Falls back to text/plain when no content type is stored.
      return new MailContentType(config().getOrDefault(CONTENT_TYPE, MailContentType.DEFAULT.type()));
    }

    public void contentType(MailContentType type)
    {
      setConfig(CONTENT_TYPE, type.type());
    }
  }
}

package ch.veltavan.ivy.notification.message;

import ch.veltavan.ivy.cm.exec.ContentManagement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The templates of the messages of each notification kind. A template is text with
 * <code>${variable}</code> placeholders (see {@link MessageContext}).
 */
public final class MessageTemplateProvider
{
  private static final Map<TemplateKey, String> DEFAULT_TEMPLATES = new ConcurrentHashMap<>();

  private MessageTemplateProvider()
  {
  }

  public enum MessageType
  {
    SUBJECT, CONTENT
  }

  public record TemplateKey(String kind, MessageType type)
  {
    public static TemplateKey createSubject(String kind)
    {
      return new TemplateKey(kind, MessageType.SUBJECT);
    }

    public static TemplateKey createContent(String kind)
    {
      return new TemplateKey(kind, MessageType.CONTENT);
    }
  }

  public static void registerDefaultTemplate(TemplateKey key, String template)
  {
    DEFAULT_TEMPLATES.put(key, template);
  }

  /**
   * @param name the name of a template in the CMS of the current process model version, or null:
   *          its content object <code>/Notification/&lt;kind&gt;/Templates/&lt;name&gt;/Subject</code>
   *          (or <code>Content</code>); where it has none, the kind's default template
   */
  static String template(TemplateKey key, String name)
  {
    if (name != null)
    {
      var template = ContentManagement.current().co("/Notification/" + key.kind() + "/Templates/" + name + "/"
          + StringUtils.capitalize(key.type().name().toLowerCase()));
      if (template != null)
      {
        return template;
      }
    }
    var template = DEFAULT_TEMPLATES.get(key);
    if (template == null)
    {
      throw new IllegalStateException("No template for " + key);
    }
    return template;
  }
}

/*
 * Collects the variables for rendering one message, starting with the payload, then replaces each
 * ${...} placeholder of a template. cms: expressions link a CMS file through the link renderer and
 * record that file once as a resource. Other expressions look up a variable and walk its
 * properties. The result is a Message with the collected resources and the details action the
 * event set.
 */
package ch.veltavan.ivy.notification.message;

import ch.veltavan.ivy.cm.exec.ContentManagement;
import ch.veltavan.ivy.notification.action.NotificationAction;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * The variables a message is rendered with. A placeholder <code>${name.property...}</code> of the
 * template gives the longest variable name it starts with, then the properties of that value (map
 * entries or getters); <code>${cms:/path}</code> links a file of the CMS as a {@link MessageResource}.
 * Unknown or null values give an empty text.
 */
public final class MessageContext
{
  /**
   * Matches from ${ to the first }, so a placeholder cannot contain a closing brace; the inner
   * text is trimmed before it is resolved.
   */
  private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)}");
  private static final String CMS = "cms:";

  private final Object payload;
  private final Map<String, Object> variables = new HashMap<>();
  private NotificationAction detailsAction;

  MessageContext(Object payload)
  {
    this.payload = payload;
    variables.put("payload", payload);
  }

  public Object payload()
  {
    return payload;
  }

  /**
   * Binds the variable unless it is bound already.
   */
  public void variable(String name, Object value)
  {
    // putIfAbsent keeps the first binding, so "payload" and the receiver bound before the event
    // runs cannot be replaced through this method; overwriteVariable replaces them.
    variables.putIfAbsent(name, value);
  }

  public void overwriteVariable(String name, Object value)
  {
    variables.put(name, value);
  }

  public void detailsAction(NotificationAction action)
  {
    this.detailsAction = action;
  }

  Message render(String template, LinkRenderer linkRenderer)
  {
    var resources = new ArrayList<MessageResource>();
    // quoteReplacement keeps any $ or \ in resolved values literal instead of reading them as
    // group references.
    var text = PLACEHOLDER.matcher(template)
        .replaceAll(match -> Matcher.quoteReplacement(resolve(match.group(1).trim(), linkRenderer, resources)));
    return new Message(text, detailsAction, null, List.copyOf(resources));
  }

  private String resolve(String expression, LinkRenderer linkRenderer, List<MessageResource> resources)
  {
    if (!expression.startsWith(CMS))
    {
      return Objects.toString(value(expression), "");
    }
    var file = ContentManagement.current().file(expression.substring(CMS.length()));
    if (file == null)
    {
      return "";
    }
    var resource = MessageResource.of(file);
    // A resource linked twice is listed once, compared by equals, but each placeholder is still
    // rendered.
    if (!resources.contains(resource))
    {
      resources.add(resource);
    }
    return linkRenderer.render(resource.id());
  }

  private Object value(String expression)
  {
    var name = expression;
    // Strips trailing segments until a bound name matches, so the longest bound prefix wins. For
    // "payload.case.name" with only payload bound, it tries "payload.case.name", then
    // "payload.case", then "payload".
    while (!variables.containsKey(name))
    {
      var dot = name.lastIndexOf('.');
      if (dot < 0)
      {
        return null;
      }
      name = name.substring(0, dot);
    }
    var value = variables.get(name);
    // The remainder after the name, e.g. ".case.name", is split on dots with empty segments
    // dropped; once a value is null, every later step stays null.
    for (var property : StringUtils.split(expression.substring(name.length()), '.'))
    {
      value = property(value, property);
    }
    return value;
  }

  private static Object property(Object bean, String name)
  {
    if (bean == null)
    {
      return null;
    }
    if (bean instanceof Map<?, ?> map)
    {
      return map.get(name);
    }
    var capitalized = StringUtils.capitalize(name);
    // Tries the getter, then the is-getter, then a method named exactly like the property; only
    // accessible no-argument methods count.
    for (var methodName : List.of("get" + capitalized, "is" + capitalized, name))
    {
      var method = MethodUtils.getAccessibleMethod(bean.getClass(), methodName);
      if (method != null)
      {
        try
        {
          return method.invoke(bean);
        }
        catch (IllegalAccessException | InvocationTargetException ex)
        {
          // A getter that throws fails the whole render instead of giving empty text.
          throw new IllegalStateException("Cannot read " + name + " of " + bean, ex);
        }
      }
    }
    // When no method matches, the result is null, which renders as empty text.
    return null;
  }
}

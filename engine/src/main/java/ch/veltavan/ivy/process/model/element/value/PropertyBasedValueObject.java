package ch.veltavan.ivy.process.model.element.value;

import ch.veltavan.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * A value kept as raw properties text: one property a line, <code>key=value</code>, the value
 * escaped with {@link StringUtil#escape(String)}.
 */
public class PropertyBasedValueObject
{
  private final String rawValue;

  public PropertyBasedValueObject(String rawValue)
  {
    this.rawValue = rawValue == null ? "" : rawValue;
  }

  public String getRawValue()
  {
    return rawValue;
  }

  public Set<Map.Entry<String, String>> getInscriptions()
  {
    return parse(rawValue).entrySet();
  }

  /**
   * @return the raw text of the properties, sorted by key
   */
  public static String saveProperties(Properties props)
  {
    var sorted = new TreeMap<String, String>();
    props.stringPropertyNames().forEach(key -> sorted.put(key, props.getProperty(key)));
    return format(sorted);
  }

  public static Map<String, String> parse(String raw)
  {
    var props = new LinkedHashMap<String, String>();
    raw.lines().filter(line -> line.contains("=")).forEach(line -> {
      int split = line.indexOf('=');
      props.put(line.substring(0, split), StringUtil.unescape(line.substring(split + 1)));
    });
    return props;
  }

  public static String format(Map<String, String> props)
  {
    return props.entrySet().stream()
            .map(prop -> prop.getKey() + "=" + StringUtil.escape(prop.getValue()))
            .collect(Collectors.joining("\n"));
  }

  /**
   * @return the constant of the given name, or the default where there is none
   */
  public static <T extends Enum<T>> T valueOf(T defaultValue, String name)
  {
    for (var constant : defaultValue.getDeclaringClass().getEnumConstants())
    {
      if (constant.name().equals(name))
      {
        return constant;
      }
    }
    return defaultValue;
  }
}

package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Dotted property keys become nested JSON objects on write and are flattened back on read.
 */
public class JPropertiesValueObject implements JsonValueObjectAdapter<PropertyBasedValueObject>
{
  private static final JsonNodeFactory factory = JsonNodeFactory.instance;

  @Override
  public Optional<JsonNode> toJson(PropertyBasedValueObject vo)
  {
    if (vo == null)
    {
      return Optional.empty();
    }
    var map = factory.objectNode();
    for (Map.Entry<String, String> prop : vo.getInscriptions())
    {
      var value = factory.textNode(prop.getValue());
      var target = map;
      // For example, "a.b.c"="x" becomes {"a":{"b":{"c":"x"}}}. Every part but the last names an
      // object.
      var parts = prop.getKey().split("\\.");
      for (int i=0; i<parts.length-1; i++)
      {
        var part = parts[i];
        var next = (ObjectNode) target.get(part);
        if (next == null)
        {
          next = factory.objectNode();
          target.set(part, next);
        }
        target = next;
      }
      target.set(parts[parts.length-1], value);
    }
    // A value object with no properties produces no JSON.
    if (map.isEmpty())
    {
      return Optional.empty();
    }
    return Optional.of(map);
  }

  public Optional<PropertyBasedValueObject> toValue(JsonNode json)
  {
    if (json == null || !json.isObject())
    {
      return Optional.empty();
    }
    Map<String, String> props = new HashMap<>();
    fillProps(json, "", props);
    var jProps = new java.util.Properties();
    jProps.putAll(props);
    String rawProps = PropertyBasedValueObject.saveProperties(jProps);
    var vo = new PropertyBasedValueObject(rawProps);
    return Optional.of(vo);
  }

  private static void fillProps(JsonNode node, String prefix, Map<String, String> props)
  {
    if (node.isObject())
    {
      var fieldIt = node.fields();
      while (fieldIt.hasNext())
      {
        var field = fieldIt.next();
        var key = new StringBuilder(prefix);
        // Top-level fields get no leading dot.
        if (key.length() != 0)
        {
          key.append('.');
        }
        key.append(field.getKey());
        fillProps(field.getValue(), key.toString(), props);
      }
    }
    // Only text leaves become properties. Numbers, booleans, arrays and nulls are dropped.
    if (node.isTextual())
    {
      props.put(prefix, node.asText());
    }
  }

}

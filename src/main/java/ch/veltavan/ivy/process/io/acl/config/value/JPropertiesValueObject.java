package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Dotted property keys become nested JSON objects on write and are flattened back on read. Where a
 * key is also the prefix of other keys, those stay dotted beside it, e.g. "a"="x" and "a.b"="y"
 * become {"a":"x","a.b":"y"}.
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
      // object, unless a value stands under it: then it joins the next part.
      var parts = prop.getKey().split("\\.");
      for (int i=0; i<parts.length-1; i++)
      {
        var part = parts[i];
        if (target.get(part) instanceof TextNode)
        {
          parts[i+1] = part + "." + parts[i+1];
          continue;
        }
        var next = (ObjectNode) target.get(part);
        if (next == null)
        {
          next = factory.objectNode();
          target.set(part, next);
        }
        target = next;
      }
      var last = parts[parts.length-1];
      if (target.get(last) instanceof ObjectNode moved)
      {
        var parent = target;
        moved.fields().forEachRemaining(field -> parent.set(last + "." + field.getKey(), field.getValue()));
      }
      target.set(last, value);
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
    return Optional.of(new PropertyBasedValueObject(rawProps));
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

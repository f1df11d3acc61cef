/*
 * Converts mappings to a JSON object of target-to-expression strings and back; null or empty
 * mappings write nothing.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.model.element.value.Mappings;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * Mappings as JSON object from target to expression.
 */
public class JMappings implements JsonValueObjectAdapter<Mappings>
{
  @Override
  public Optional<JsonNode> toJson(Mappings mappings)
  {
    if (mappings == null || mappings.isEmpty())
    {
      return Optional.empty();
    }
    var json = JsonNodeFactory.instance.objectNode();
    // Each entry becomes a string field, in the order in which the map iterates.
    mappings.map().forEach(json::put);
    return Optional.of(json);
  }

  @Override
  public Optional<Mappings> toValue(JsonNode json)
  {
    if (json == null || !json.isObject())
    {
      return Optional.empty();
    }
    var map = new LinkedHashMap<String, String>();
    // The LinkedHashMap keeps field order. asText turns a number value such as 5 into "5", and an
    // object or array value into an empty string.
    json.fields().forEachRemaining(mapping -> map.put(mapping.getKey(), mapping.getValue().asText()));
    return Optional.of(new Mappings(map));
  }
}

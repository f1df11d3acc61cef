package ch.veltavan.ivy.process.io;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Optional;

/**
 * Builds a JSON array item by item.
 */
public class ArrayWriter
{
  private final ArrayNode jArray = JsonNodeFactory.instance.arrayNode();

  public void add(JsonNode item)
  {
    jArray.add(item);
  }

  /**
   * The array, or empty while it has no items.
   */
  public Optional<JsonNode> getJson()
  {
    return jArray.isEmpty() ? Optional.empty() : Optional.of(jArray);
  }
}

package ch.veltavan.ivy.process.io.acl.config.serializer.util;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class JArray
{
  /**
   * Reads the items of a JSON array in order, leaving out those the reader rejects. Anything but
   * an array gives an empty list.
   */
  public static <T> List<T> asList(JsonNode json, Function<JsonNode, Optional<T>> reader)
  {
    var items = new ArrayList<T>();
    if (json != null && json.isArray())
    {
      json.forEach(item -> reader.apply(item).ifPresent(items::add));
    }
    return items;
  }
}

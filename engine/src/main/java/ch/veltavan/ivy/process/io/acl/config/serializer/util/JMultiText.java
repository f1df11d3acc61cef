package ch.veltavan.ivy.process.io.acl.config.serializer.util;

import ch.veltavan.ivy.process.io.ArrayWriter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Optional;

/**
 * A text of one line is a JSON string; a text of several lines is an array of its lines.
 */
public class JMultiText
{
  public Optional<JsonNode> toJson(String text)
  {
    if (text == null || text.isEmpty())
    {
      return Optional.empty();
    }
    if (!text.contains("\n"))
    {
      return Optional.of(TextNode.valueOf(text));
    }
    var lines = new ArrayWriter();
    for (var line : text.split("\n", -1))
    {
      lines.add(TextNode.valueOf(line));
    }
    return lines.getJson();
  }

  public Optional<String> toValue(JsonNode json)
  {
    if (json != null && json.isArray())
    {
      return Optional.of(String.join("\n", JArray.asList(json, line -> Optional.of(line.asText()))));
    }
    if (json != null && json.isTextual())
    {
      return Optional.of(json.asText());
    }
    return Optional.empty();
  }
}

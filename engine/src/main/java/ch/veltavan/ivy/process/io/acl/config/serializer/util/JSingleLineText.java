package ch.veltavan.ivy.process.io.acl.config.serializer.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Optional;

/**
 * A short text as JSON string; empty text writes nothing and blank text reads as nothing.
 */
public class JSingleLineText
{
  public Optional<JsonNode> toJson(String text)
  {
    return Optional.ofNullable(text).filter(t -> !t.isEmpty()).map(TextNode::valueOf);
  }

  public Optional<String> toValue(JsonNode json)
  {
    return Optional.ofNullable(json)
            .filter(JsonNode::isTextual)
            .map(JsonNode::asText)
            .filter(text -> !text.isBlank());
  }
}

/*
 * Maps a Boolean to a JSON boolean node, writing only true.
 */
package ch.veltavan.ivy.process.io.acl.config.value.mail;

import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Optional;

public class JBoolean implements JsonValueObjectAdapter<Boolean> {

  public Optional<Boolean> toValue(JsonNode json) {
    // Only real boolean nodes count; a text such as "true" gives empty.
    if (json == null || !json.isBoolean()) {
      return Optional.empty();
    }
    return Optional.of(json.asBoolean());
  }

  @Override
  public Optional<JsonNode> toJson(Boolean bool) {
    if (bool == null) {
      return Optional.empty();
    }
    // False writes nothing, so readers such as JAnyQuery treat a missing value as false.
    if (!bool) {
      return Optional.empty();
    }
    return Optional.of(JsonNodeFactory.instance.booleanNode(bool));
  }

}

/*
 * Maps a QueryKind to a JSON text node and back, so a kind survives a round trip regardless of
 * letter case; a null kind, a non-text node or a name matching no constant all yield an empty
 * Optional instead of failing.
 */
package ch.veltavan.ivy.process.io.acl.config.value.db;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.activity.value.db.QueryKind;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JQueryKind implements JsonValueObjectAdapter<QueryKind> {

  @Override
  public Optional<JsonNode> toJson(QueryKind kind) {
    if (kind == null) {
      return Optional.empty();
    }

    // Written in lower case; toValue upper-cases it again before valueOf, so "read" maps back to
    // READ.
    return new JSingleLineText().toJson(kind.name().toLowerCase());
  }

  public Optional<QueryKind> toValue(JsonNode jKind) {
    // Non-text nodes such as numbers are rejected here, so asText never turns them into a kind
    // name.
    if (jKind == null || !jKind.isTextual()) {
      return Optional.empty();
    }
    var kindName = jKind.asText().toUpperCase();
    try {
      return Optional.of(QueryKind.valueOf(kindName));
    } catch (IllegalArgumentException ex) {
      return Optional.empty();
    }
  }
}

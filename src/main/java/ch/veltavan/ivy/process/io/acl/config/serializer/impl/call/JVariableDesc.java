/*
 * Converts a variable description (name, type, description text) to a JSON object and back. On
 * write TypeConverter simplifies the type, and on read it qualifies it, so the JSON holds the
 * short form. Empty parts are left out on write, and missing keys become empty strings on read.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.scripting.type.TypeConverter;
import ch.veltavan.ivy.process.model.value.scripting.VariableDesc;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JVariableDesc implements JsonValueObjectAdapter<VariableDesc> {
  private interface Key {
    String NAME = "name";
    String TYPE = "type";
    String DESCRIPTION = "desc";
  }

  public Optional<VariableDesc> toValue(JsonNode jVar) {
    // Anything other than a JSON object, including null, is rejected with an empty result.
    if (jVar == null || !jVar.isObject()) {
      return Optional.empty();
    }

    String name = Optional.ofNullable(jVar.get(Key.NAME)).map(JsonNode::asText).orElse("");

    String type = Optional.ofNullable(jVar.get(Key.TYPE))
            .map(JsonNode::asText)
            .map(TypeConverter::qualify)
            .orElse("");
    var variable = new VariableDesc(name, type);

    // The description is set only when its key exists; otherwise the info stays as the constructor
    // created it.
    Optional<String> desc = Optional.ofNullable(jVar.get(Key.DESCRIPTION)).map(JsonNode::asText);
    if (desc.isPresent()) {
      variable = variable.setInfo(variable.getInfo().setDescription(desc.get()));
    }
    return Optional.of(variable);
  }

  @Override
  public Optional<JsonNode> toJson(VariableDesc variable) {
    var jVar = new NodeWriter();
    // The name is skipped when blank, but the type only when empty, so a whitespace-only type is
    // still simplified and written.
    if (!variable.getName().isBlank()) {
      jVar.field(Key.NAME).write(variable.getName());
    }
    Optional.of(variable.getType())
            .filter(type -> !type.isEmpty())
            .map(TypeConverter::simplify)
            .ifPresent(jVar.field(Key.TYPE)::write);
    String description = variable.getInfo().getDescription();
    if (!description.isBlank()) {
      jVar.field(Key.DESCRIPTION).write(description);
    }
    // A present Optional is returned even when no key was written.
    return Optional.of(jVar.jNode);
  }
}

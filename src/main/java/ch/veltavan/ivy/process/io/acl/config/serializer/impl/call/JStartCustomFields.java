/*
 * Converts a list of start custom fields to a JSON array of objects with "name" and "value" keys,
 * and back. On write, fields that report themselves empty are dropped and the list order is kept.
 * Each field's name goes through the single-line text converter and its value through the macro
 * expression converter. On read, every array element becomes a field, with defaults for missing
 * keys.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.process.io.ArrayWriter;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JArray;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JMacroExpression;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.event.start.value.StartCustomField;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

public class JStartCustomFields implements JsonValueObjectAdapter<List<StartCustomField>> {

  interface Key {
    String NAME = "name";
    String VALUE = "value";
  }

  @Override
  public Optional<JsonNode> toJson(List<StartCustomField> fields) {
    var jFields = new ArrayWriter();
    fields
            .stream()
            .filter(StartCustomField::isNotEmpty)
            .forEachOrdered(field -> toJson(field).ifPresent(jFields::add));
    return jFields.getJson();
  }

  public Optional<List<StartCustomField>> toValue(JsonNode json) {
    List<StartCustomField> fields = JArray.asList(json, JStartCustomFields::toFieldValue);
    // When no field is read, the method returns Optional.empty and never an empty list.
    if (fields.isEmpty()) {
      return Optional.empty();
    }
    return Optional.of(fields);
  }

  /**
   * A key is written only when its converter yields a value, so a field can produce an object with
   * just one of the two keys.
   */
  private Optional<JsonNode> toJson(StartCustomField field) {
    var jField = new NodeWriter();
    new JSingleLineText().toJson(field.getName()).ifPresent(jField.field(Key.NAME)::write);
    new JMacroExpression().toJson(field.getValue()).ifPresent(jField.field(Key.VALUE)::write);
    return jField.getJson();
  }

  private static Optional<StartCustomField> toFieldValue(JsonNode jField) {
    // A missing name becomes "" and a missing value becomes MacroExpression.EMPTY. This method
    // never returns empty, so no element that reaches it is skipped.
    String name = new JSingleLineText().toValue(jField.get(Key.NAME)).orElse("");
    MacroExpression macro = new JMacroExpression().toValue(jField.get(Key.VALUE)).orElse(MacroExpression.EMPTY);
    return Optional.of(new StartCustomField(name, macro));
  }
}

/*
 * Converts Attachments to and from a JSON array whose elements are script expressions, each read
 * and written by JIvyScriptExpression.
 */
package ch.veltavan.ivy.process.io.acl.config.value.mail;

import ch.veltavan.ivy.process.io.ArrayWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JArray;
import ch.veltavan.ivy.process.io.acl.config.value.JIvyScriptExpression;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.activity.value.email.Attachments;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JAttachments implements JsonValueObjectAdapter<Attachments> {

  public Optional<Attachments> toValue(JsonNode json) {
    // The result is always present, so callers get an Attachments object whatever the node holds.
    var expressions = JArray.asList(json, new JIvyScriptExpression()::toValue);
    return Optional.of(new Attachments(expressions));
  }

  @SuppressWarnings("removal")
  @Override
  public Optional<JsonNode> toJson(Attachments value) {
    // An empty raw value writes nothing rather than an empty array.
    if (value == null || value.getRawValue().isEmpty()) {
      return Optional.empty();
    }
    var jArray = new ArrayWriter();
    // Expressions that give no JSON are skipped, and the rest keep their order.
    value.stream()
        .map(new JIvyScriptExpression()::toJson)
        .filter(Optional::isPresent)
        .forEachOrdered(json -> jArray.add(json.get()));

    return jArray.getJson();
  }

}

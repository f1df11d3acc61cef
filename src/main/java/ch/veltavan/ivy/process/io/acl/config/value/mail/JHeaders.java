/*
 * Converts email Headers to and from a flat JSON object. Its keys are the raw names of
 * HeaderFields and its values are macro texts wrapped as MacroExpression.
 */
package ch.veltavan.ivy.process.io.acl.config.value.mail;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.activity.value.email.Headers;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class JHeaders implements JsonValueObjectAdapter<Headers> {

  public Optional<Headers> toValue(JsonNode json) {
    if (json == null || !json.isObject()) {
      return Optional.empty();
    }

    var map = new HashMap<Headers.HeaderFields, MacroExpression>();
    // Only keys matching a HeaderFields raw name are read, and others are ignored. Values go
    // through asText, and blank ones are dropped, so an object with no usable keys still gives an
    // empty Headers.
    for (Headers.HeaderFields field : Headers.HeaderFields.values()) {
      var value = json.get(field.rawName());
      if (value != null) {
        var macro = value.asText();
        if (!StringUtils.isBlank(macro)) {
          map.put(field, new MacroExpression(macro));
        }
      }
    }
    return Optional.of(new Headers(map));
  }

  @Override
  public Optional<JsonNode> toJson(Headers value) {
    // An empty Headers writes nothing, so no empty object appears.
    if (value == null || value.isEmpty()) {
      return Optional.empty();
    }

    var json = new NodeWriter();
    // Each entry is written as text from its raw macro, keyed by the field's raw name, matching
    // what toValue looks up.
    for (var entry : value.asMap().entrySet()) {
      json.setText(entry.getKey().rawName(), entry.getValue().getRawMacro());
    }

    return Optional.of(json.jNode);
  }

}

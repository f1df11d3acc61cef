/*
 * Converts a list of variable descriptions to a JSON array and back, passing each element to
 * JVariableDesc. The list order is kept on write.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.process.io.ArrayWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JArray;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.value.scripting.VariableDesc;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

public class JVariableDescs implements JsonValueObjectAdapter<List<VariableDesc>> {

  public Optional<List<VariableDesc>> toValue(JsonNode json) {
    // Only null gives an empty result. Any other node goes to JArray.asList, so the result can be
    // a present but empty list.
    if (json == null) {
      return Optional.empty();
    }
    return Optional.of(JArray.asList(json, new JVariableDesc()::toValue));
  }

  @Override
  public Optional<JsonNode> toJson(List<VariableDesc> variables) {
    var jVars = new ArrayWriter();
    // Each variable gets its own JVariableDesc. A variable whose conversion yields nothing is left
    // out of the array.
    for (var variable : variables) {
      new JVariableDesc().toJson(variable).ifPresent(jVars::add);
    }
    return jVars.getJson();
  }
}

/*
 * Carries a client-triggered editor action: an action id, the file context it applies to, and a
 * free-form JSON payload that Gson reads through a Jackson adapter because the field is a Jackson
 * node.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.lsp.websocket.json.JacksonAdapter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.annotations.JsonAdapter;

import io.github.axonivy.json.schema.annotations.CustomType;

public record VariablesActionArgs(
    @JsonProperty
    String actionId,
    @JsonProperty
    VariablesEditorDataContext context,
    @JsonAdapter(JacksonAdapter.class)
    @CustomType(String.class)
    @JsonProperty
    JsonNode payload) {

}

package ch.veltavan.ivy.lsp.common.action;

import ch.veltavan.ivy.lsp.common.protocol.FileSelectionContext;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * What an action of an editor runs on: the editor's file and the action's payload.
 */
public record ActionContext(FileSelectionContext context, JsonNode payload) {

}

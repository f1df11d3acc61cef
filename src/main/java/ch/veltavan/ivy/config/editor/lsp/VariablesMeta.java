/*
 * Groups metadata requests under the "meta" segment, so knownVariables is called by the client as
 * "meta/knownVariables".
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.vars.restricted.ProjectVarNode;

import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;
import org.eclipse.lsp4j.jsonrpc.services.JsonSegment;

@JsonSegment(VariablesMeta.SEGMENT)
public interface VariablesMeta {

  String SEGMENT = "meta";

  @JsonRequest
  CompletableFuture<ProjectVarNode> knownVariables(VariablesEditorDataContext context);

}

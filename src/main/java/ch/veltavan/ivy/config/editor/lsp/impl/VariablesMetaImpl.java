/*
 * Answers metadata requests: for a file context it returns the variables defined in the projects
 * it requires, computed asynchronously.
 */
package ch.veltavan.ivy.config.editor.lsp.impl;

import ch.veltavan.ivy.config.editor.lsp.VariablesEditorDataContext;
import ch.veltavan.ivy.config.editor.lsp.VariablesMeta;
import ch.veltavan.ivy.config.editor.lsp.VariablesSelection;
import ch.veltavan.ivy.vars.restricted.ProjectVarNode;

import java.util.concurrent.CompletableFuture;

public class VariablesMetaImpl implements VariablesMeta {

  @Override
  public CompletableFuture<ProjectVarNode> knownVariables(VariablesEditorDataContext context) {
    // Resolved on the calling thread, so a bad context throws immediately instead of completing
    // the future exceptionally.
    var selection = VariablesSelection.of(context);
    return CompletableFuture.supplyAsync(() -> VariablesDataIO.overwritables(selection));
  }

}

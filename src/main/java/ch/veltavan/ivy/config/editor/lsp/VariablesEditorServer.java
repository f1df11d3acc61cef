/*
 * Declares the JSON-RPC surface of the variables editor: reading file text, saving it, validating
 * it, one notification for actions, and a delegated "meta" namespace.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.lsp.common.validation.ValidationResult;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServer;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.lsp4j.jsonrpc.services.JsonDelegate;
import org.eclipse.lsp4j.jsonrpc.services.JsonNotification;
import org.eclipse.lsp4j.jsonrpc.services.JsonRequest;

/**
 * Interface to register and define which methods should be invocable from the client
 */
public interface VariablesEditorServer extends EditorServer {

  /**
   * Path the websocket endpoint is registered under, and also the key used to look up action
   * handlers.
   */
  String IVY_CONFIG_LSP = "/ivy-config-lsp";

  @JsonRequest
  CompletableFuture<VariablesData> data(VariablesEditorDataContext context);

  @JsonRequest
  CompletableFuture<List<ValidationResult>> saveData(VariablesSaveDataArgs params);

  @JsonRequest
  CompletableFuture<List<ValidationResult>> validate(VariablesEditorDataContext params);

  /**
   * lsp4j exposes the returned object's own request methods under its segment prefix rather than
   * as a single request.
   */
  @JsonDelegate
  VariablesMeta meta();

  @JsonNotification
  void action(VariablesActionArgs args);
}

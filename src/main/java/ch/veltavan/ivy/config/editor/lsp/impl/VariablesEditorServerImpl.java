/*
 * Implements the variables editor protocol by turning each request's context into a
 * VariablesSelection and handing the work to VariablesDataIO, VariablesValidator or an action
 * handler. The selection is always built on the calling thread, so an unresolvable context fails
 * the request at once, while reading, saving and validating run on the common pool through
 * supplyAsync. Saving and validating share one async step, so validation sees the text just
 * written.
 */
package ch.veltavan.ivy.config.editor.lsp.impl;

import ch.veltavan.ivy.config.editor.lsp.VariablesActionArgs;
import ch.veltavan.ivy.config.editor.lsp.VariablesData;
import ch.veltavan.ivy.config.editor.lsp.VariablesEditorDataContext;
import ch.veltavan.ivy.config.editor.lsp.VariablesEditorServer;
import ch.veltavan.ivy.config.editor.lsp.VariablesMeta;
import ch.veltavan.ivy.config.editor.lsp.VariablesSaveDataArgs;
import ch.veltavan.ivy.config.editor.lsp.VariablesSelection;
import ch.veltavan.ivy.config.editor.lsp.validation.VariablesValidator;
import ch.veltavan.ivy.lsp.common.action.ActionContext;
import ch.veltavan.ivy.lsp.common.action.LspActionHandler;
import ch.veltavan.ivy.lsp.common.action.LspActionRepository;
import ch.veltavan.ivy.lsp.common.validation.ValidationResult;
import ch.veltavan.ivy.lsp.websocket.openrpc.OpenRpcDiscoverable;
import ch.veltavan.ivy.lsp.websocket.openrpc.OpenRpcResource;
import ch.veltavan.log.Logger;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * The interface implementation of all methods defined in the interface class.
 */
public class VariablesEditorServerImpl implements VariablesEditorServer, OpenRpcDiscoverable {

  private static final Logger LOGGER = Logger.getLogger(VariablesEditorServerImpl.class);

  @Override
  public CompletableFuture<VariablesData> data(VariablesEditorDataContext context) {
    // Built before supplyAsync so errors from resolving the context are thrown directly to the
    // caller rather than inside the future.
    VariablesSelection selection = VariablesSelection.of(context);
    return CompletableFuture.supplyAsync(() -> VariablesDataIO.supplyData(selection));
  }

  @Override
  public CompletableFuture<List<ValidationResult>> saveData(VariablesSaveDataArgs params) {
    VariablesSelection selection = VariablesSelection.of(params.getContext());
    return CompletableFuture.supplyAsync(() -> {
      VariablesDataIO.supplySaveData(selection, params.getData(), params.directSave());
      // Runs after the content is applied, so the returned results describe the new text even when
      // it was not saved to disk.
      return new VariablesValidator().validate(selection);
    });
  }

  @Override
  public CompletableFuture<List<ValidationResult>> validate(VariablesEditorDataContext context) {
    VariablesSelection selection = VariablesSelection.of(context);
    return CompletableFuture.supplyAsync(() -> new VariablesValidator().validate(selection));
  }

  @Override
  public VariablesMeta meta() {
    // A new stateless instance per call; it keeps nothing between requests.
    return new VariablesMetaImpl();
  }

  @Override
  public void action(VariablesActionArgs args) {
    // Handlers are looked up in the repository registered under this editor's path; as this is a
    // notification there is no reply, so a missing handler is only logged.
    Optional<LspActionHandler> handler = LspActionRepository.of(VariablesEditorServer.IVY_CONFIG_LSP).forKindId(args.actionId());
    if (handler.isEmpty()) {
      LOGGER.warn("No handler found for action: " + args.actionId());
    } else {
      handler.get().execute(new ActionContext(args.context(), args.payload()));
    }
  }

  @Override
  public CompletableFuture<JsonElement> discover() {
    // Loads the OpenRPC description from a resource resolved relative to this class.
    return CompletableFuture.supplyAsync(() -> OpenRpcResource.load(this.getClass(), "variables-editor.json"));
  }

}

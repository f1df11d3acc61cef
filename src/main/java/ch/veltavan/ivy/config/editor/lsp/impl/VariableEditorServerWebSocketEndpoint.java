/*
 * Websocket endpoint for the variables editor: binds the server implementation and client
 * interface to the shared editor endpoint base, then extends its JSON setup.
 */
package ch.veltavan.ivy.config.editor.lsp.impl;

import ch.veltavan.ivy.config.editor.lsp.VariablesEditorClient;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServerWebsocketEndpoint;
import ch.veltavan.ivy.lsp.websocket.json.EnumAdapter;
import ch.veltavan.ivy.security.ISecurityContext;

import org.eclipse.lsp4j.jsonrpc.Launcher;

public class VariableEditorServerWebSocketEndpoint extends EditorServerWebsocketEndpoint<VariablesEditorServerImpl, VariablesEditorClient> {

  public VariableEditorServerWebSocketEndpoint(VariablesEditorServerImpl editorServer,
          ISecurityContext securityContext) {
    super(editorServer, VariablesEditorClient.class, securityContext);
  }
  /**
   * Configures the server to handle json enums with the {@link EnumAdapter}
   */
  @Override
  protected void configure(Launcher.Builder<VariablesEditorClient> builder) {
    super.configure(builder);
    // Applied after the base configuration so enum handling is added on top of the builder's
    // existing Gson settings.
    builder.configureGson(EnumAdapter::configureEnum);
  }
}

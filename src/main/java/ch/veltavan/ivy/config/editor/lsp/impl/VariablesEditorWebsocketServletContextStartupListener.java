package ch.veltavan.ivy.config.editor.lsp.impl;

import ch.veltavan.ivy.config.editor.lsp.VariablesEditorClient;
import ch.veltavan.ivy.config.editor.lsp.VariablesEditorServer;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServletContextStartupListener;
import ch.veltavan.ivy.lsp.websocket.endpoint.ServerWebsocketServletContextListener;

/**
 * The servlet context startup listener registers a lsp4j handler to the rest server. The handler will be used as an
 * websocket endpoint to forward lsp4j json rpc messages.
 */
public class VariablesEditorWebsocketServletContextStartupListener implements EditorServletContextStartupListener<VariablesEditorServerImpl, VariablesEditorClient> {

  @Override
  public ServerWebsocketServletContextListener<VariablesEditorServerImpl, VariablesEditorClient> listener() {
    // The factory builds a fresh server implementation for every endpoint it creates, bound to the
    // given security context and served under /ivy-config-lsp.
    return new ServerWebsocketServletContextListener<VariablesEditorServerImpl, VariablesEditorClient>(
            VariablesEditorServer.IVY_CONFIG_LSP,
            security -> new VariableEditorServerWebSocketEndpoint(new VariablesEditorServerImpl(), security));
  }

}

package ch.veltavan.ivy.lsp.websocket.editor;

import ch.veltavan.ivy.lsp.websocket.endpoint.ServerWebsocketServletContextListener;

/**
 * Extension point of the editors served over a websocket: the engine server adds the listener of
 * each to its servlet context.
 */
public interface EditorServletContextStartupListener<S extends EditorServer, C extends EditorClient> {

  ServerWebsocketServletContextListener<S, C> listener();

}

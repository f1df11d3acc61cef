package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.lsp.websocket.editor.EditorClient;

/**
 * The interface to enable the server to send notifications to the client
 */
public interface VariablesEditorClient extends EditorClient {

}

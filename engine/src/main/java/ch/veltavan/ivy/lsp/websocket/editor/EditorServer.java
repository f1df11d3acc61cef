package ch.veltavan.ivy.lsp.websocket.editor;

/**
 * The server side of an editor: the JSON-RPC methods it serves.
 */
public interface EditorServer {

}

package ch.veltavan.ivy.lsp.websocket.editor;

/**
 * The client side of an editor: what the server may send to it.
 */
public interface EditorClient {

}

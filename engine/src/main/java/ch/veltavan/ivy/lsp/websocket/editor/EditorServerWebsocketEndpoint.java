package ch.veltavan.ivy.lsp.websocket.editor;

import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;

import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.eclipse.lsp4j.websocket.WebSocketEndpoint;

/**
 * The websocket endpoint of one editor connection: serves the editor server's JSON-RPC methods,
 * each message handled in a session of the given security context that has no user.
 */
public class EditorServerWebsocketEndpoint<S extends EditorServer, C extends EditorClient> extends WebSocketEndpoint<C> {

  private final S editorServer;
  private final Class<C> clientClass;
  private final ISecurityContext securityContext;

  public EditorServerWebsocketEndpoint(S editorServer, Class<C> clientClass, ISecurityContext securityContext) {
    this.editorServer = editorServer;
    this.clientClass = clientClass;
    this.securityContext = securityContext;
  }

  @Override
  protected void configure(Launcher.Builder<C> builder) {
    builder.setLocalService(editorServer);
    builder.setRemoteInterface(clientClass);
    builder.wrapMessages(consumer -> message -> {
      ISecurity.bind(ISecurity.current().createSession(securityContext));
      try {
        consumer.consume(message);
      } finally {
        ISecurity.bind(null);
      }
    });
  }
}

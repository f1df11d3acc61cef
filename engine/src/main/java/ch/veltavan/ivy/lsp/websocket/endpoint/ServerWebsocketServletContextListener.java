/*
 * When the servlet context starts, registers one websocket endpoint class at a fixed path. Its
 * configurator asks the factory for a new EditorServerWebsocketEndpoint whenever the container
 * needs an endpoint instance. The factory is given the system security context, which is looked up
 * once at startup. The websocket container must already be stored as a servlet context attribute
 * when contextInitialized runs.
 */
package ch.veltavan.ivy.lsp.websocket.endpoint;

import ch.veltavan.ivy.lsp.websocket.editor.EditorClient;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServer;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServerWebsocketEndpoint;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;

import java.util.function.Function;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerContainer;
import javax.websocket.server.ServerEndpointConfig;

/**
 * Registers an editor's websocket endpoint at its path on the servlet context's websocket container.
 * Each connection gets its own endpoint, serving in the system security context, to which the
 * engine's servlet context belongs.
 */
public class ServerWebsocketServletContextListener<S extends EditorServer, C extends EditorClient> implements ServletContextListener {

  private final String path;
  private final Function<ISecurityContext, EditorServerWebsocketEndpoint<S, C>> endpointFactory;

  public ServerWebsocketServletContextListener(String path,
          Function<ISecurityContext, EditorServerWebsocketEndpoint<S, C>> endpointFactory) {
    this.path = path;
    this.endpointFactory = endpointFactory;
  }

  @Override
  public void contextInitialized(ServletContextEvent event) {
    // The websocket container is published as a context attribute named after the ServerContainer
    // class.
    var container = (ServerContainer) event.getServletContext().getAttribute(ServerContainer.class.getName());
    // orElseThrow makes startup fail with NoSuchElementException if no system security context
    // exists.
    var securityContext = ISecurity.current().find(ISecurityContext.SYSTEM).orElseThrow();
    var config = ServerEndpointConfig.Builder.create(EditorServerWebsocketEndpoint.class, path)
        .configurator(new ServerEndpointConfig.Configurator() {
          @Override
          public <T> T getEndpointInstance(Class<T> endpointClass) {
            // Applying the factory per request means no endpoint is shared between connections.
            // The cast checks the result against the class the container asked for.
            return endpointClass.cast(endpointFactory.apply(securityContext));
          }
        }).build();
    try {
      container.addEndpoint(config);
    } catch (DeploymentException ex) {
      // The checked DeploymentException leaves contextInitialized as an unchecked exception that
      // names the path.
      throw new IllegalStateException("Could not register the websocket " + path, ex);
    }
  }

  @Override
  public void contextDestroyed(ServletContextEvent event) {
  }

}

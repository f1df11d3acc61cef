package ch.veltavan.ivy.webserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.EnumSet;
import java.util.Optional;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.engine.rest.service.RestResourcesProvider;
import ch.veltavan.ivy.extension.IIvyExtensionPointManager;
import ch.veltavan.ivy.logging.LoggingSetup;
import ch.veltavan.ivy.lsp.websocket.editor.EditorServletContextStartupListener;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.webserver.ServerState.State;

/**
 * The engine server: serves the REST resources of each security context at
 * <code>/&lt;context&gt;/api</code>, the JSF pages ({@link FacesPages}) and the editors' websockets
 * on the port of the setting <code>WebServer.Port</code>.
 */
public class EngineServer
{
  public static void main(String[] args) throws Exception
  {
    start().join();
  }

  public static Server start() throws Exception
  {
    LoggingSetup.INSTANCE.setup();
    var server = new Server(IConfiguration.instance().getOrDefault("WebServer.Port", int.class));
    var handler = new FacesPages.PagesContext();
    handler.addFilter(new FilterHolder(new LoginFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
    FacesPages.install(handler);
    // requests run with the engine's class loader, where the websocket API finds its default configurator
    handler.setClassLoader(EngineServer.class.getClassLoader());
    WebSocketServerContainerInitializer.configure(handler, null);
    server.setHandler(handler);
    server.start();
    // the port is open: pages show the unavailable page with the progress of the steps below
    var securityContexts = ISecurity.current().securityContexts();
    var steps = securityContexts.size() + 2;
    var step = 1;
    for (var securityContext : securityContexts)
    {
      ServerState.set(State.STARTING, 100 * step++ / steps);
      var context = new Context(securityContext.getName(), securityContext.isSystem());
      var resources = new ResourceConfig(RestResourcesProvider.allForSecurityContext(context))
          .register(JacksonFeature.class)
          .register(MultiPartFeature.class)
          .register(new EngineServices())
          .register(RestObjectMapper.class)
          .register(new QueryParamErrors());
      handler.addServlet(new ServletHolder(new ServletContainer(resources)), "/" + context.name() + "/api/*");
    }
    ServerState.set(State.STARTING, 100 * step / steps);
    addEditors(handler);
    ServerState.set(State.RUNNING, 100);
    return server;
  }

  /**
   * Serves the websocket of each editor (<code>EditorServletContextStartupListener</code> extensions)
   * on the started servlet context.
   */
  private static void addEditors(ServletContextHandler handler)
  {
    for (var editor : IIvyExtensionPointManager.instance().getExtensions(EditorServletContextStartupListener.class))
    {
      editor.listener().contextInitialized(new ServletContextEvent(handler.getServletContext()));
    }
  }

  /**
   * Logs in with HTTP Basic into the security context named by the first path segment (or that of the
   * application it names) and binds the session to the request's thread; without credentials the
   * session is anonymous, and refused by the system security context.
   */
  private static final class LoginFilter implements Filter
  {
    @Override
    public void init(FilterConfig filterConfig)
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
        throws IOException, ServletException
    {
      var request = (HttpServletRequest) req;
      var response = (HttpServletResponse) res;
      var segments = request.getRequestURI().split("/");
      var contextName = segments.length > 1 ? segments[1] : "";
      var securityContext = contextName.isEmpty() ? Optional.<ISecurityContext>empty() : ISecurity.current().find(contextName)
          .or(() -> DeployedApplications.find(contextName).map(IApplication::getSecurityContext));
      if (securityContext.isEmpty())
      {
        chain.doFilter(request, response);
        return;
      }
      String user = null;
      String password = null;
      var authorization = request.getHeader("Authorization");
      if (authorization != null && authorization.startsWith("Basic "))
      {
        var credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        user = credentials.substring(0, Math.max(0, credentials.indexOf(':')));
        password = credentials.substring(credentials.indexOf(':') + 1);
      }
      var session = ISecurity.current().login(securityContext.get(), user, password);
      if (session.isEmpty())
      {
        response.setHeader("WWW-Authenticate", "Basic realm=\"" + contextName + "\"");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
        return;
      }
      ISecurity.bind(session.get());
      try
      {
        chain.doFilter(request, response);
      }
      finally
      {
        ISecurity.bind(null);
      }
    }
  }
}

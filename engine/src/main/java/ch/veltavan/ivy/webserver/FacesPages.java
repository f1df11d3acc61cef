package ch.veltavan.ivy.webserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.application.ResourceHandler;
import javax.faces.bean.ManagedBean;
import javax.faces.context.FacesContext;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.annotations.AnnotationParser;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;

import com.sun.faces.config.FacesInitializer;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.environment.Ivy;
import ch.veltavan.ivy.request.IHttpResponse;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.webserver.ServerState.State;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

/**
 * Serves the JSF views (<code>*.xhtml</code>) of the folder the setting <code>WebServer.Pages</code>
 * names and of the <code>META-INF/resources</code> folders on the class path with Mojarra, and their
 * other files as they are: the engine's error and unavailable pages, and the pages of a deployed
 * project at <code>/&lt;app&gt;/&lt;project&gt;/...</code>, also from its folder ({@link PagesContext}).
 * Page requests get the application and session in the request map, the project, task and response
 * bound to their thread, and the unavailable page while the server is not running; exceptions and
 * error statuses show the error page.
 */
final class FacesPages implements Filter
{
  /** The request attribute of the exception that the error page shows. */
  private static final String ERROR_EXCEPTION = "ch.veltavan.ivy.webserver.ErrorException";
  private static final MultipartConfigElement UPLOADS = new MultipartConfigElement("");

  static void install(ServletContextHandler handler) throws Exception
  {
    var loader = FacesPages.class.getClassLoader();
    var pages = IConfiguration.instance().getOrDefault("WebServer.Pages");
    handler.setBaseResource(new ResourceCollection(Stream.concat(
        Stream.ofNullable(pages).map(folder -> Resource.newResource(Path.of(folder))),
        Collections.list(loader.getResources("META-INF/resources")).stream().map(Resource::newResource))
        .toArray(Resource[]::new)));
    initParameters(handler, "WebServer.InitParameters", null);
    // EL without JSP
    handler.setInitParameter("com.sun.faces.expressionFactory", "com.sun.el.ExpressionFactoryImpl");
    handler.addBean(new ServletContextHandler.Initializer(handler, new FacesInitializer(), managedBeans(loader)));
    handler.addFilter(new FilterHolder(new FacesPages()), "*.xhtml", EnumSet.of(DispatcherType.REQUEST));
    // the other files of the resource base as they are
    handler.addServlet(DefaultServlet.class, "/");
    var errorPages = new ErrorPageErrorHandler();
    errorPages.addErrorPage(ErrorPageErrorHandler.GLOBAL_ERROR_PAGE, "/error.xhtml");
    handler.setErrorHandler(errorPages);
    ServerState.set(State.STARTING, 0);
  }

  /**
   * Sets the settings below the key as the context's init parameters, e.g.
   * <code>WebServer.InitParameters.primefaces.THEME</code> as <code>primefaces.THEME</code>.
   */
  private static void initParameters(ServletContextHandler handler, String key, String name)
  {
    var value = IConfiguration.instance().getOrDefault(key);
    if (name != null && value != null)
    {
      handler.setInitParameter(name, value);
    }
    for (var child : IConfiguration.instance().children(key))
    {
      initParameters(handler, key + "." + child, name == null ? child : name + "." + child);
    }
  }

  /**
   * @return the classes annotated with <code>@ManagedBean</code> in the class path's folders
   */
  private static Set<Class<?>> managedBeans(ClassLoader loader) throws Exception
  {
    var names = new HashSet<String>();
    var collector = new AnnotationParser.AbstractHandler()
    {
      @Override
      public void handle(AnnotationParser.ClassInfo info, String annotation)
      {
        if (ManagedBean.class.getName().equals(annotation))
        {
          names.add(info.getClassName());
        }
      }
    };
    for (var folder : Collections.list(loader.getResources("")))
    {
      new AnnotationParser().parse(Set.of(collector), folder.toURI());
    }
    var beans = new HashSet<Class<?>>();
    for (var name : names)
    {
      beans.add(loader.loadClass(name));
    }
    return beans;
  }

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
    if (request.getServletPath().startsWith(ResourceHandler.RESOURCE_IDENTIFIER))
    {
      chain.doFilter(req, res);
      return;
    }
    var state = ServerState.current();
    if (state.state() != State.RUNNING)
    {
      request.setAttribute(ServerState.ATTRIBUTE, state);
      ((HttpServletResponse) res).setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
      request.getRequestDispatcher("/unavailable.xhtml").forward(req, res);
      return;
    }
    var segments = request.getServletPath().split("/");
    var pmv = segments.length > 3 ? DeployedApplications.find(segments[1], segments[2]).orElse(null) : null;
    request.setAttribute(IApplication.class.getName(), pmv == null ? null : pmv.getApplication());
    var session = keptSession(request);
    ISecurity.bind(session);
    request.setAttribute(ISession.class.getName(), session);
    // uploads of p:fileUpload
    request.setAttribute(Request.MULTIPART_CONFIG_ELEMENT, UPLOADS);
    IApplication.bind(pmv);
    var user = session == null ? null : session.getSessionUser();
    Ivy.bind(MemoryWorkflow.instance().taskOfRequest(request.getParameter("task"), pmv, user), new FacesResponse());
    try
    {
      chain.doFilter(req, res);
    }
    catch (ServletException ex)
    {
      // the error page shows what the page threw, not the wrappers of the servlet, JSF and EL
      Throwable thrown = ex;
      while ((thrown instanceof ServletException || thrown instanceof FacesException || thrown instanceof ELException)
          && thrown.getCause() != null)
      {
        thrown = thrown.getCause();
      }
      request.setAttribute(ERROR_EXCEPTION, thrown);
      throw ex;
    }
    finally
    {
      IApplication.bind(null);
      Ivy.bind(null, null);
    }
  }

  /**
   * @return the session of the HTTP session while the same user is logged in, so that its attributes
   *         last from request to request; else the session of this request's login, now kept
   */
  private static ISession keptSession(HttpServletRequest request)
  {
    var login = ISession.current();
    if (login == null)
    {
      return null;
    }
    var httpSession = request.getSession();
    if (httpSession.getAttribute(ISession.class.getName()) instanceof ISession kept
        && kept.getSecurityContext() == login.getSecurityContext()
        && Objects.equals(kept.getSessionUser(), login.getSessionUser()))
    {
      return kept;
    }
    httpSession.setAttribute(ISession.class.getName(), login);
    return login;
  }

  /**
   * The servlet context of the pages: the views of a deployed project
   * (<code>/&lt;app&gt;/&lt;project&gt;/....xhtml</code>) are read from its folder, the other resources
   * from the resource base.
   */
  static final class PagesContext extends ServletContextHandler
  {
    PagesContext()
    {
      super(SESSIONS);
    }

    @Override
    public Resource getResource(String path) throws MalformedURLException
    {
      var segments = path.split("/", 4);
      var view = segments.length == 4 && path.endsWith(".xhtml")
          ? DeployedApplications.find(segments[1], segments[2])
              .map(pmv -> pmv.getProjectDirectory().resolve(segments[3]))
              .filter(Files::isRegularFile)
          : Optional.<Path>empty();
      return view.isPresent() ? Resource.newResource(view.get()) : super.getResource(path);
    }
  }

  /**
   * The response of the current JSF request.
   */
  private static final class FacesResponse implements IHttpResponse
  {
    @Override
    public void sendRedirect(String url) throws IOException
    {
      FacesContext.getCurrentInstance().getExternalContext().redirect(url);
    }

    @Override
    public void setHeader(String name, String value)
    {
      FacesContext.getCurrentInstance().getExternalContext().setResponseHeader(name, value);
    }
  }
}

package ch.veltavan.ivy.webserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

/**
 * Starts the engine server as its main does, on a free port, with an ivy.yaml of its own.
 */
public final class TestEngine implements AutoCloseable
{
  /** Users of the system and the application security context <code>default</code>. */
  public static final String IVY_YAML = """
      Administrators:
        admin:
          Password: secret
      SecurityContexts:
        default:
          Roles: Employee, Manager
          Users:
            jd:
              Password: secret
              FullName: John Doe
              Email: jd@example.test
              Language: de
            ms:
              Password: secret
              FullName: Mary Smith
      """;

  private final Server server;
  public final CookieManager cookies = new CookieManager();
  private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

  private TestEngine() throws Exception
  {
    server = EngineServer.start();
  }

  /**
   * @param ivyYaml the settings; the port is set to a free one
   */
  public static TestEngine start(String ivyYaml) throws Exception
  {
    var configDir = Files.createTempDirectory("ivy-config");
    int port;
    // a free port, known to requests while the server starts
    try (var socket = new ServerSocket(0))
    {
      port = socket.getLocalPort();
    }
    Files.writeString(configDir.resolve("ivy.yaml"), "WebServer:\n  Port: " + port + "\n" + ivyYaml);
    System.setProperty("ivy.config", configDir.toString());
    return new TestEngine();
  }

  public URI uri(String path)
  {
    return URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path);
  }

  public HttpRequest.Builder request(String path, String user)
  {
    var request = HttpRequest.newBuilder(uri(path));
    if (user != null)
    {
      var credentials = user + ":secret";
      request.header("Authorization",
          "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    }
    return request;
  }

  public HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException
  {
    return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  public HttpResponse<String> get(String path, String user) throws IOException, InterruptedException
  {
    return send(request(path, user));
  }

  /**
   * Binds the project <code>app/proj</code> and a session of <code>jd</code> of the security context
   * <code>default</code> to this thread until {@link #close()}.
   *
   * @return a new case of jd in that project
   */
  public MemoryWorkflow.Case bindCaseOfJd()
  {
    var context = ISecurity.current().find("default").get();
    var pmv = DeployedApplications.find("app", "proj").get();
    IApplication.bind(pmv);
    ISecurity.bind(ISecurity.current().login(context, "jd", "secret").get());
    return MemoryWorkflow.instance().createCase(pmv, context.users().find("jd"));
  }

  @Override
  public void close() throws Exception
  {
    ISecurity.bind(null);
    IApplication.bind(null);
    server.stop();
    System.clearProperty("ivy.config");
  }
}

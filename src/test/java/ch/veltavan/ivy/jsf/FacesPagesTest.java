package ch.veltavan.ivy.jsf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.webserver.ServerState;
import ch.veltavan.ivy.webserver.TestEngine;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

/**
 * The engine's pages and beans over HTTP, with the test pages of application <code>shop</code>,
 * project <code>orders</code>.
 */
class FacesPagesTest
{
  private static final String PAGES = "/shop/orders/";
  private static TestEngine engine;

  @BeforeAll
  static void start() throws Exception
  {
    var data = Files.createTempDirectory("ivy-data");
    Files.createDirectories(data.resolve("applications/shop/orders"));
    engine = TestEngine.start(TestEngine.IVY_YAML + "DataDirectory: " + data + "\n");
  }

  @AfterAll
  static void stop() throws Exception
  {
    engine.close();
  }

  @Test
  void errorPage() throws Exception
  {
    var page = engine.get(PAGES + "order.xhtml", "jd");
    assertEquals(500, page.statusCode());
    assertBpmError(page.body(), "FacesServlet");

    page = engine.get(PAGES + "order.xhtml?total=true", "jd");
    assertEquals(500, page.statusCode());
    assertTrue(page.body().contains("<h1>500 Illegal Argument</h1>"), page.body());
    assertTrue(page.body().contains("No total for order 4711"), page.body());
    assertTrue(!page.body().contains("class=\"exception\""), page.body());
  }

  @Test
  void ajaxError() throws Exception
  {
    var page = submit("ajax.xhtml", "f:fail", "javax.faces.partial.ajax=true&javax.faces.source=f:fail"
        + "&javax.faces.partial.execute=f:fail");
    assertEquals(200, page.statusCode());
    assertTrue(page.body().contains("<update id=\"error\">"), page.body());
    assertBpmError(page.body(), "Faces Servlet");
  }

  private static void assertBpmError(String body, String servlet)
  {
    assertTrue(body.contains("<h1>500 Bpm Error</h1>"), body);
    assertTrue(body.contains("<p class=\"message\">Order 4711 is closed</p>"), body);
    assertTrue(body.contains("<dd class=\"path\">Order Handling</dd>"), body);
    assertTrue(body.contains("<dd class=\"uri\">" + PAGES + "order.xhtml (" + servlet + ")</dd>")
        || body.contains("<dd class=\"uri\">" + PAGES + "ajax.xhtml (" + servlet + ")</dd>"), body);
    assertTrue(body.contains("<a href=\"/shop\">shop</a>"), body);
    assertTrue(Pattern.compile("class=\"exception\">[0-9A-F]{32} at \\d{4}-\\d\\d-\\d\\dT").matcher(body).find(), body);
    assertTrue(body.contains("<li>java.lang.IllegalStateException: closed by clerk</li>"), body);
  }

  @Test
  void unavailablePage() throws Exception
  {
    ServerState.set(ServerState.State.STARTING, 40);
    try
    {
      var page = engine.get(PAGES + "order.xhtml", "jd");
      assertEquals(503, page.statusCode());
      assertTrue(page.body().contains("<p class=\"state\">starting (40%)</p>"), page.body());
      assertTrue(page.body().contains("Ivy Engine 1.0.0\n    &copy; "), page.body());
    }
    finally
    {
      ServerState.set(ServerState.State.RUNNING, 100);
    }
  }

  @Test
  void messagesAfterRedirect() throws Exception
  {
    var page = submit("messages.xhtml", "f:save", "to=" + encode(PAGES + "messages.xhtml?faces-redirect=true"));
    assertEquals(302, page.statusCode());
    var location = page.headers().firstValue("Location").orElseThrow();
    assertTrue(location.endsWith(PAGES + "messages.xhtml"), location);
    var next = engine.get(PAGES + "messages.xhtml", "jd").body();
    assertTrue(next.contains("Order 4711 saved"), next);

    page = submit("messages.xhtml", "f:save", "to=" + encode("//evil.example/x"));
    assertEquals(500, page.statusCode());
    assertTrue(page.body().contains("Only relative paths are allowed"), page.body());
  }

  @Test
  void cancelTask() throws Exception
  {
    var orders = DeployedApplications.find("shop", "orders").orElseThrow();
    var task = MemoryWorkflow.instance().createTask(MemoryWorkflow.instance().createCase(orders, null), null, null);
    var page = submit("task.xhtml", "f:cancel", "task=" + task.uuid());
    assertEquals(302, page.statusCode());
    assertTrue(page.headers().firstValue("Location").orElseThrow().endsWith("/shop/tasks"));
    assertEquals("DEFAULT_END_PAGE", page.headers().firstValue("X-Ivy-Page-Type").orElseThrow());
    assertEquals(MemoryWorkflow.State.SUSPENDED, task.getState());

    page = submit("task.xhtml", "f:cancel", "");
    assertTrue(page.headers().firstValue("Location").orElseThrow().endsWith("/shop"));
  }

  /**
   * Gets the page as <code>jd</code>, then posts its form <code>f</code> with the button pressed.
   */
  private static HttpResponse<String> submit(String page, String button, String fields) throws Exception
  {
    var form = engine.get(PAGES + page, "jd").body();
    var viewState = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]+)\"").matcher(form);
    assertTrue(viewState.find(), form);
    var body = "f=f&" + encode(button) + "=" + encode(button) + "&javax.faces.ViewState=" + encode(viewState.group(1))
        + "&" + fields.replace(":", "%3A");
    return engine.send(engine.request(PAGES + page, "jd")
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body)));
  }

  private static String encode(String value)
  {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}

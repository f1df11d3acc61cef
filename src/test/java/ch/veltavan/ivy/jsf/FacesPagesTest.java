/*
 * Drives the JSF pages and beans of a running test engine over HTTP, mostly as user jd. One engine
 * is started for the class with a temporary data directory holding an empty shop/orders project, a
 * demo/app project with one CMS label, the example pages, and two extra PrimeFaces themes. Form
 * posts go through submit, which first GETs the page for its view state; ajax adds the
 * partial-request parameters on top of submit. Some tests take the size of logs/ivy.log before
 * acting and read only the bytes written after it. Tests that change cookies or configuration undo
 * the change, because the engine and its cookie store are shared.
 */
package ch.veltavan.ivy.jsf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.primefaces.context.RequestContext;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.engine.rest.service.RestResourcesProvider;
import ch.veltavan.ivy.webserver.TestEngine;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

/**
 * The engine's pages and beans over HTTP, with the test pages of application <code>shop</code>,
 * project <code>orders</code>, and the example pages of application <code>demo</code>, project
 * <code>app</code>.
 */
class FacesPagesTest
{
  private static final String PAGES = "/shop/orders/";
  private static final String DEMO = "/demo/app/";
  /**
   * Relative to the working directory, where the engine writes its log.
   */
  private static final Path LOG = Path.of("logs", "ivy.log");
  private static TestEngine engine;

  @BeforeAll
  static void start() throws Exception
  {
    var data = Files.createTempDirectory("ivy-data");
    Files.createDirectories(data.resolve("applications/shop/orders"));
    var labels = Files.createDirectories(data.resolve("applications/demo/app/cms/Labels"));
    Files.writeString(labels.resolve("greeting.txt"), "Hallo");
    // Set before the engine starts, so that PageWhileStarting requests this page once during
    // start-up. unavailablePage checks the response later.
    PageWhileStarting.path = PAGES + "order.xhtml";
    // The customer themes parameter adds acme and acme-dark, which primefacesTheme expects at the
    // head of the theme list.
    engine = TestEngine.start(TestEngine.IVY_YAML + "DataDirectory: " + data + "\nWebServer.Pages: examples/pages\n"
        + "WebServer.InitParameters.primefaces.customer.themes: acme,acme-dark\n");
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
    // The page fails with the BpmError that PageTestBean builds, and the error page names the
    // FacesServlet.
    assertEquals(500, page.statusCode());
    assertBpmError(page.body(), "FacesServlet");

    // With total=true the page fails with an IllegalArgumentException instead. The page shows its
    // message but no exception id block.
    page = engine.get(PAGES + "order.xhtml?total=true", "jd");
    assertEquals(500, page.statusCode());
    assertTrue(page.body().contains("<h1>500 Illegal Argument</h1>"), page.body());
    assertTrue(page.body().contains("No total for order 4711"), page.body());
    assertTrue(!page.body().contains("class=\"exception\""), page.body());

    page = engine.get(DEMO + "nope.xhtml", "jd");
    assertEquals(404, page.statusCode());
    assertTrue(page.body().contains("<h1>404 Not Found</h1>"), page.body());

    // The status page sets the requested code. For 422 the heading shows the code followed by an
    // empty reason.
    page = engine.get(PAGES + "status.xhtml?status=422", "jd");
    assertEquals(422, page.statusCode());
    assertTrue(page.body().contains("<h1>422 </h1>"), page.body());
  }

  @Test
  void ajaxError() throws Exception
  {
    var page = ajax(PAGES + "ajax.xhtml", "f:fail", "");
    // A failing Ajax action still answers 200. The error page comes inside a partial update of
    // element "error", and the servlet name there is "Faces Servlet", with a space.
    assertEquals(200, page.statusCode());
    assertTrue(page.body().contains("<update id=\"error\">"), page.body());
    assertBpmError(page.body(), "Faces Servlet");
  }

  /**
   * Checks the parts of the BpmError page: the message, the process name as path, the request URI
   * of either test page with the servlet name, a link to the application, an exception line of a
   * 32-hex-digit id followed by an ISO date and time, and the cause.
   */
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
    // The response captured while the engine was starting: 503, with the start progress and the
    // engine version in the footer.
    var page = PageWhileStarting.page;
    assertEquals(503, page.statusCode());
    assertTrue(page.body().contains("<p class=\"state\">starting (25%)</p>"), page.body());
    assertTrue(page.body().contains("Ivy Engine 1.0.0\n    &copy; "), page.body());
  }

  /**
   * Requests the page {@link #path} once, while the engine server starts the REST resources of its
   * first security context.
   */
  public static final class PageWhileStarting implements RestResourcesProvider
  {
    /**
     * Written by the test thread before start and read and cleared by whichever thread calls
     * securityContext during start-up.
     */
    static volatile String path;
    /**
     * Holds the start-up response for unavailablePage. It stays null if securityContext never ran
     * while path was set.
     */
    static HttpResponse<String> page;

    @Override
    public Set<Class<?>> securityContext(Context context)
    {
      // Only the first call with path set sends a request. path is cleared before sending, so
      // later security contexts send none.
      if (path != null)
      {
        // The port is read from the engine configuration, so the request reaches the server that
        // is starting.
        var uri = URI.create("http://localhost:" + IConfiguration.instance().getOrDefault("WebServer.Port") + path);
        path = null;
        try
        {
          // The send is synchronous, so this securityContext call returns only after the response
          // has arrived.
          page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
        }
        catch (IOException | InterruptedException ex)
        {
          // securityContext declares no checked exceptions, so I/O errors and interrupts are
          // rethrown unchecked.
          throw new IllegalStateException(ex);
        }
      }
      // Contributes no resources.
      return Set.of();
    }
  }

  @Test
  void viewOfProjectDeployedAfterStart() throws Exception
  {
    // The project directory is created only after the engine is running. The view is still served,
    // and its expression resolves the session user's name.
    var project = Files.createDirectories(DeployedApplications.applicationsDirectory().resolve("acme/crm"));
    Files.writeString(project.resolve("hello.xhtml"), "<p>Hello #{ivy.session.sessionUser.name}</p>");
    var page = engine.get("/acme/crm/hello.xhtml", "jd");
    assertEquals(200, page.statusCode());
    assertTrue(page.body().contains("<p>Hello jd</p>"), page.body());
  }

  @Test
  void messagesAfterRedirect() throws Exception
  {
    // Saving with a redirect target gives 302 back to the page. The message added before the
    // redirect shows on the next GET.
    var page = submit(PAGES + "messages.xhtml", "f:save", "to=" + encode(PAGES + "messages.xhtml?faces-redirect=true"));
    assertEquals(302, page.statusCode());
    var location = page.headers().firstValue("Location").orElseThrow();
    assertTrue(location.endsWith(PAGES + "messages.xhtml"), location);
    var next = engine.get(PAGES + "messages.xhtml", "jd").body();
    assertTrue(next.contains("Order 4711 saved"), next);

    // A protocol-relative URL and an absolute URL are both refused with a 500 error page.
    for (var url : List.of("//evil.example/x", "http://order_desk/x"))
    {
      page = submit(PAGES + "messages.xhtml", "f:save", "to=" + encode(url));
      assertEquals(500, page.statusCode());
      assertTrue(page.body().contains("Only relative paths are allowed"), page.body());
    }
  }

  @Test
  void cancelTask() throws Exception
  {
    var orders = DeployedApplications.find("shop", "orders").orElseThrow();
    // Creates a case and a task for the orders project in the in-memory workflow. Cancelling it
    // redirects to the tasks list, sends the end-page type header and leaves the task SUSPENDED.
    var task = MemoryWorkflow.instance().createTask(MemoryWorkflow.instance().createCase(orders, null), null, null);
    var page = submit(PAGES + "task.xhtml", "f:cancel", "task=" + task.uuid());
    assertEquals(302, page.statusCode());
    assertTrue(page.headers().firstValue("Location").orElseThrow().endsWith("/shop/tasks"));
    assertEquals("DEFAULT_END_PAGE", page.headers().firstValue("X-Ivy-Page-Type").orElseThrow());
    assertEquals(MemoryWorkflow.State.SUSPENDED, task.getState());

    // With no task parameter, the redirect goes to the application home instead.
    page = submit(PAGES + "task.xhtml", "f:cancel", "");
    assertTrue(page.headers().firstValue("Location").orElseThrow().endsWith("/shop"));
  }

  @Test
  void ivyBean() throws Exception
  {
    // Byte offset of the log before the request, so the page's own log line can be found.
    var start = Files.size(LOG);
    var page = engine.get(DEMO + "ivy.xhtml", "jd").body();
    assertTrue(page.contains("<p class=\"user\">jd (John Doe)</p>"), page);
    assertTrue(page.contains("<p class=\"cms\">Hallo</p>"), page);
    assertTrue(page.contains("<p class=\"home\">/demo</p>"), page);
    // Two ids of 36 characters each, made of hex digits and dashes.
    assertTrue(Pattern.compile("<p class=\"workflow\">[0-9a-f-]{36} [0-9a-f-]{36}</p>").matcher(page).find(), page);
    assertTrue(loggedSince(start).contains("INFO  [ch.veltavan.ivy.environment.Ivy] ivy.xhtml shown"));
  }

  @Test
  void fileUpload() throws Exception
  {
    // an upload that cannot be stored (here the scripting temp dir is a file) shows the error page
    var scripting = DeployedApplications.applicationsDirectory().resolveSibling("tmp/scripting");
    Files.createDirectories(scripting.getParent());
    // A regular file where a directory is expected makes the upload fail.
    Files.writeString(scripting, "");
    var failed = upload();
    assertEquals(500, failed.statusCode());
    assertTrue(failed.body().contains("<h1>500 File Not Found</h1>"), failed.body());
    // Removed so that the second upload can be stored.
    Files.delete(scripting);

    var page = upload().body();
    // The upload is stored below tmp/scripting in a directory named by 32 upper-case hex digits,
    // with the client file name kept. Its content equals the uploaded part.
    var file = Pattern.compile("<p class=\"file\">(.*/tmp/scripting/[0-9A-F]{32}/report.csv)</p>").matcher(page);
    assertTrue(file.find(), page);
    assertEquals("1;Alice", Files.readString(Path.of(file.group(1))));
  }

  /**
   * GETs the form for its view state, then posts a multipart body with boundary "B": the form id
   * f, the view state, and the file part f:file.
   */
  private static HttpResponse<String> upload() throws Exception
  {
    var form = engine.get(DEMO + "upload.xhtml", "jd").body();
    var body = "--B\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\nf\r\n"
        + "--B\r\nContent-Disposition: form-data; name=\"javax.faces.ViewState\"\r\n\r\n" + viewState(form) + "\r\n"
        + "--B\r\nContent-Disposition: form-data; name=\"f:file\"; filename=\"report.csv\"\r\n\r\n1;Alice\r\n--B--\r\n";
    return engine.send(engine.request(DEMO + "upload.xhtml", "jd")
        .header("Content-Type", "multipart/form-data; boundary=B").POST(HttpRequest.BodyPublishers.ofString(body)));
  }

  @Test
  void listItemConverter() throws Exception
  {
    var page = engine.get(DEMO + "lists.xhtml", "jd").body();
    // items of f:selectItem and f:selectItems as <child>:<index>, of a List as <index>, of a DualListModel as <list>:<index>
    assertTrue(page.contains("<option value=\"0:0\" data-escape=\"true\">rush</option><option value=\"1:0\""), page);
    assertTrue(page.contains("data-item-value=\"3\">Andy</li>"), page);
    assertTrue(page.contains("data-item-value=\"source:2\" data-item-label=\"Ann\""), page);
    // The values 3,2,1,0 send the sorted list in reverse. Moving source:3 to the target re-renders
    // that item as target:0.
    page = submit(DEMO + "lists.xhtml", "f:save", "f:one_input=1:2&f:sorted_values=3&f:sorted_values=2"
        + "&f:sorted_values=1&f:sorted_values=0&f:pick_source=source:0&f:pick_target=source:3").body();
    assertTrue(page.contains("<p class=\"chosen\">Ann [Andy, Ann, Bob, Alice] [Andy]</p>"), page);
    assertTrue(page.contains("data-item-value=\"target:0\" data-item-label=\"Andy\""), page);
  }

  @Test
  void dynamicDialog() throws Exception
  {
    // A plain dialog opens with an escaped URL. The parameterised one adds the order as a query
    // parameter plus width and modal options. Closing echoes the dialog id it was given.
    var open = ajax(DEMO + "dialogs.xhtml", "f:open", "").body();
    assertTrue(open.contains("PrimeFaces.openDialog({url:'\\/demo\\/app\\/dialog.xhtml',pfdlgcid:"), open);
    open = ajax(DEMO + "dialogs.xhtml", "f:openWith", "").body();
    assertTrue(open.contains("dialog.xhtml?order=4711',pfdlgcid:"), open);
    assertTrue(open.contains("width:'400'") && open.contains("modal:true"), open);
    var close = ajax(DEMO + "dialog.xhtml?pfdlgcid=abc", "f:close", "pfdlgcid=abc").body();
    assertTrue(close.contains("PrimeFaces.closeDialog({pfdlgcid:'abc'});"), close);
  }

  @Test
  void lazyDataTable() throws Exception
  {
    // sorted by total (first), then customer; filtered by customer
    var rows = ajax(DEMO + "orders.xhtml", "f:t", "javax.faces.partial.render=f:t&f:t_sorting=true&f:t_filtering=true"
        + "&f:t_sortKey=f:t:total,f:t:customer&f:t_sortDir=-1,1&f:t:customer:filter=a&f:t:total:filter=").body();
    assertTrue(Pattern.compile(">Ann<.*>Andy<.*>Alice<").matcher(rows).find() && !rows.contains(">Bob<"), rows);
  }

  @Test
  void fileDownload() throws Exception
  {
    var csv = submit(DEMO + "orders.xhtml", "f:csv", "");
    // The export is an attachment whose four lines follow data order, with no trailing newline.
    assertTrue(csv.headers().firstValue("Content-Disposition").orElseThrow().startsWith("attachment;filename=\"orders.csv\""));
    assertEquals("1;Alice;100\n2;Bob;50\n3;Ann;300\n4;Andy;200", csv.body());
  }

  @Test
  void headRenderer() throws Exception
  {
    var page = engine.get(DEMO + "ivy.xhtml", "jd").body();
    // the test resources hold Font Awesome, not Streamline
    assertTrue(page.contains("<link type=\"text/css\" rel=\"stylesheet\" href=\"/webjars/font-awesome/6.1.0/css/all.min.css\" />"
        + "<link type=\"text/css\" rel=\"stylesheet\" href=\"/webjars/font-awesome/6.1.0/css/v4-shims.min.css\" />"), page);
    assertTrue(!page.contains("streamline"), page);
    // The stylesheet link resolves without a login.
    assertEquals(200, engine.get("/webjars/font-awesome/6.1.0/css/all.min.css", null).statusCode());
    assertTrue(page.contains("PrimeFaces.settings.locale='de'"), page);
    var script = Pattern.compile("<script type=\"text/javascript\" src=\"(/javax.faces.resource/i18n/locales.js.xhtml\\?ln=primefaces[^\"]*)\"")
        .matcher(page);
    assertTrue(script.find(), page);
    // The script URL is copied from HTML, so &amp; is turned back into & before the request.
    var locales = engine.get(script.group(1).replace("&amp;", "&"), null);
    assertEquals(200, locales.statusCode());
    assertTrue(locales.body().contains("PrimeFaces.locales[locale] = "), locales.body());
  }

  @Test
  void freyaTheme() throws Exception
  {
    // Starts from no cookies, then sets dark mode the way the browser cookie would.
    engine.cookies.getCookieStore().removeAll();
    engine.cookies.put(engine.uri("/"), Map.of("Set-Cookie", List.of("primefaces-theme-mode=dark; Path=/")));
    var page = engine.get(DEMO + "ivy.xhtml", "jd").body();
    assertTrue(page.contains("<p class=\"freya\">freya-ivy-dark freya-layout/css/layout-ivy-dark.css logo_light</p>"), page);
    // Each toggle flips the mode, so two toggles return to dark.
    page = submit(DEMO + "ivy.xhtml", "layout:toggle", "").body();
    assertTrue(page.contains("<p class=\"freya\">freya-ivy-light freya-layout/css/layout-ivy-light.css logo</p>"), page);
    page = submit(DEMO + "ivy.xhtml", "layout:toggle", "").body();
    assertTrue(page.contains("<p class=\"freya\">freya-ivy-dark"), page);
    engine.cookies.getCookieStore().removeAll();
  }

  @Test
  void primefacesTheme() throws Exception
  {
    engine.cookies.getCookieStore().removeAll();
    var config = IConfiguration.instance();
    try
    {
      var page = engine.get(DEMO + "ivy.xhtml", "jd").body();
      assertTrue(page.contains("ln=primefaces-saga"), page);
      assertTrue(page.contains("<p class=\"themes\">[acme, acme-dark, freya-ivy-light, freya-ivy-dark, serenity-ivy, serenity-amber"), page);
      // After the default saga theme, each step in turn wins over the one before: the application
      // setting, then the theme posted by the user, then the theme request parameter.
      config.set("Applications.demo.Jsf.primefaces.theme", "nova-light");
      assertTrue(engine.get(DEMO + "ivy.xhtml", "jd").body().contains("ln=primefaces-nova-light"));
      submit(DEMO + "ivy.xhtml", "layout:toggle", "layout:theme=arya");
      assertTrue(engine.get(DEMO + "ivy.xhtml", "jd").body().contains("ln=primefaces-arya"));
      assertTrue(engine.get(DEMO + "ivy.xhtml?theme=vela", "jd").body().contains("ln=primefaces-vela"));
    }
    finally
    {
      // Setting null removes the application theme, and clearing the cookies drops the user's
      // choice.
      config.set("Applications.demo.Jsf.primefaces.theme", null);
      engine.cookies.getCookieStore().removeAll();
    }
  }

  @Test
  void legacyRequestContext() throws Exception
  {
    var start = Files.size(LOG);
    // Two Ajax saves through the legacy RequestContext. Both return the callback parameter and the
    // script, yet each deprecated method is logged only once.
    for (int i = 0; i < 2; i++)
    {
      var response = ajax(DEMO + "orders.xhtml", "f:save", "").body();
      assertTrue(response.contains("<extension ln=\"primefaces\" type=\"args\">{&#34;saved&#34;:true}</extension>"
          + "<eval><![CDATA[alert('saved');]]></eval>"), response);
    }
    var log = loggedSince(start);
    for (var method : List.of("getCurrentInstance()", "addCallbackParam(String,Object)", "execute(String)"))
    {
      assertEquals(1, StringUtils.countMatches(log, "Method " + method + " of class " + RequestContext.class.getName()), log);
    }
  }

  private static String loggedSince(long start) throws Exception
  {
    var log = Files.readAllBytes(LOG);
    // Decodes only the bytes from offset start onward, so earlier lines are not counted.
    return new String(log, (int) start, log.length - (int) start, StandardCharsets.UTF_8);
  }

  /**
   * Gets the page as <code>jd</code>, then posts its form (the button's naming container) with the
   * button pressed.
   */
  private static HttpResponse<String> submit(String page, String button, String fields) throws Exception
  {
    // The form id is the button id up to the first colon, for example "f" for "f:save". Posting
    // form=form marks that form as submitted.
    var form = button.substring(0, button.indexOf(':'));
    var body = form + "=" + form + "&" + encode(button) + "=" + encode(button) + "&javax.faces.ViewState="
        + encode(viewState(engine.get(page, "jd").body())) + "&" + fields.replace(":", "%3A");
    return engine.send(engine.request(page, "jd")
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body)));
  }

  /**
   * {@link #submit} as an Ajax request of the button.
   */
  private static HttpResponse<String> ajax(String page, String button, String fields) throws Exception
  {
    // Executes only the button, with the caller's fields appended.
    return submit(page, button, "javax.faces.partial.ajax=true&javax.faces.source=" + button
        + "&javax.faces.partial.execute=" + button + "&" + fields);
  }

  private static String viewState(String form)
  {
    // Takes the value of the first ViewState input and fails the test when the page has none.
    var viewState = Pattern.compile("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]+)\"").matcher(form);
    assertTrue(viewState.find(), form);
    return viewState.group(1);
  }

  private static String encode(String value)
  {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}

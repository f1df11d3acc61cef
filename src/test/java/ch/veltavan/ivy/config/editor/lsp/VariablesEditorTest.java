/*
 * Starts one engine on a temporary data folder holding a few projects, opens one websocket to its
 * variables editor endpoint and drives it with JSON-RPC 2.0 messages. Every reply is parsed into a
 * shared queue, and call pairs a request with the next message taken from it, so the tests rely on
 * replies coming back one at a time and in order. The projects chain through pom dependencies, app
 * on base and base on core, to test inherited variables. Action messages are notifications; their
 * effect is seen through a recording handler and the engine log.
 */
package ch.veltavan.ivy.config.editor.lsp;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ch.veltavan.ivy.lsp.common.action.ActionContext;
import ch.veltavan.ivy.lsp.common.action.LspActionHandler;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.webserver.TestEngine;

/**
 * The variables editor over a websocket to the engine server, on deployed project folders.
 */
class VariablesEditorTest
{
  /**
   * Filled by RecordingHandler while the engine runs the action, and drained by the action test.
   */
  private static final BlockingQueue<String> ACTIONS = new LinkedBlockingQueue<>();
  /**
   * Each complete text message from the socket, in the order it arrived; call takes the next one
   * with a timeout.
   */
  private static final BlockingQueue<JsonObject> MESSAGES = new LinkedBlockingQueue<>();
  private static TestEngine engine;
  private static Path projects;
  private static WebSocket socket;
  /**
   * The id of the last request; only send with request true increments it, so notifications carry
   * no id.
   */
  private static int id;

  /** Registered for the test as the host's action handler. */
  public static class RecordingHandler implements LspActionHandler
  {
    @Override
    public String lspPath()
    {
      return VariablesEditorServer.IVY_CONFIG_LSP;
    }

    @Override
    public String kindId()
    {
      return "test.record";
    }

    @Override
    public void execute(ActionContext context)
    {
      ACTIONS.add(context.context().getPmv() + " " + context.payload().asText() + " " + ISecurityContext.current().getName());
    }
  }

  @BeforeAll
  static void start() throws Exception
  {
    var data = Files.createTempDirectory("ivy-data");
    // The projects sit under applications/demo, so demo is the application name that context
    // passes.
    projects = data.resolve("applications/demo");
    // app requires base and base requires core; base's mail.host overrides core's, while port
    // comes from core alone.
    project("app", "greeting: Hello", "base");
    project("base", "mail:\n    host: base.test", "core");
    project("core", "mail:\n    host: core.test\n    port: 25", null);
    // Appends DataDirectory to the engine's test configuration, pointing it at the temporary
    // folder.
    engine = TestEngine.start(TestEngine.IVY_YAML + "DataDirectory: " + data + "\n");
    var uri = URI.create(engine.uri(VariablesEditorServer.IVY_CONFIG_LSP).toString().replace("http:", "ws:"));
    socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(uri, new WebSocket.Listener()
    {
      private final StringBuilder text = new StringBuilder();

      @Override
      public CompletionStage<?> onText(WebSocket webSocket, CharSequence part, boolean last)
      {
        // A message can arrive in several parts; they are buffered until the last one, so only
        // whole JSON texts are parsed.
        text.append(part);
        if (last)
        {
          MESSAGES.add(JsonParser.parseString(text.toString()).getAsJsonObject());
          text.setLength(0);
        }
        // Asks for the next part; without this the socket delivers no further text.
        webSocket.request(1);
        // Returning null lets the socket reuse the part at once, which is fine because it has
        // already been copied into the buffer.
        return null;
      }
    }).join();
  }

  @AfterAll
  static void stop() throws Exception
  {
    // Closes the socket at once, with no close handshake.
    socket.abort();
    engine.close();
  }

  private static void project(String name, String variables, String required) throws Exception
  {
    // The config folder of the project; pom.xml goes beside it, in the project folder.
    var dir = Files.createDirectories(projects.resolve(name).resolve("config"));
    Files.writeString(dir.resolve("variables.yaml"), "Variables:\n  " + variables + "\n");
    if (required != null)
    {
      // A minimal pom with one iar dependency, e.g. project base gets artifactId core.
      Files.writeString(dir.resolveSibling("pom.xml"), "<project><dependencies><dependency><artifactId>" + required
          + "</artifactId><type>iar</type></dependency></dependencies></project>");
    }
  }

  private static Map<String, String> context(String pmv)
  {
    // The fields that name the file: application demo, the project, and the variables file within
    // it.
    return Map.of("app", "demo", "pmv", pmv, "file", "config/variables.yaml");
  }

  private static JsonObject send(String method, Object params, boolean request)
  {
    var message = new JsonObject();
    message.addProperty("jsonrpc", "2.0");
    if (request)
    {
      // Pre-increment, so the first request gets id 1 and id then holds the value that call checks
      // the reply against.
      message.addProperty("id", ++id);
    }
    message.addProperty("method", method);
    // Gson turns null params into a JSON null, as rpc.discover sends.
    message.add("params", new Gson().toJsonTree(params));
    socket.sendText(message.toString(), true).join();
    return message;
  }

  private static JsonElement call(String method, Object params) throws InterruptedException
  {
    send(method, params, true);
    // Takes the next message whatever its source; after ten seconds without one poll returns null,
    // and reading its id then fails the test.
    var response = MESSAGES.poll(10, SECONDS);
    // The whole reply is the failure message, so a mismatched or error reply shows in full.
    assertEquals(id, response.get("id").getAsInt(), response.toString());
    return response.get("result");
  }

  @Test
  void data() throws Exception
  {
    var data = call("data", context("app")).getAsJsonObject();
    assertEquals("Variables:\n  greeting: Hello\n", data.get("data").getAsString());
    assertEquals("https://docs.example.test/designer-guide/configuration/variables.html", data.get("helpUrl").getAsString());
    // A file that does not exist reads as empty data rather than as an error.
    var missing = call("data", Map.of("app", "demo", "pmv", "app", "file", "config/missing.yaml"));
    assertEquals("", missing.getAsJsonObject().get("data").getAsString());
  }

  @Test
  void saveDataChangesTheFileOnlyWithDirectSave() throws Exception
  {
    project("edit", "a: 1", null);
    var file = projects.resolve("edit/config/variables.yaml");
    // Without directSave the change is kept in the engine, as the next data call shows, while the
    // file on disk still holds a: 1; the empty array means no validation messages.
    assertEquals("[]", call("saveData", Map.of("context", context("edit"), "data", "Variables:\n  a: 2\n")).toString());
    assertEquals("Variables:\n  a: 2\n", call("data", context("edit")).getAsJsonObject().get("data").getAsString());
    assertEquals("Variables:\n  a: 1\n", Files.readString(file));
    call("saveData", Map.of("context", context("edit"), "data", "Variables:\n  a: 3\n", "directSave", true));
    assertEquals("Variables:\n  a: 3\n", Files.readString(file));
    // Changes the file outside the editor; the next data call must return the new content, so the
    // engine has to notice the change.
    Files.writeString(file, "Variables:\n  a: 4\n");
    // The modification time is set one second ahead, so it differs from the time of the last save
    // even where the file system stores coarse times.
    Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 1000)); // past the clock's grain
    assertEquals("Variables:\n  a: 4\n", call("data", context("edit")).getAsJsonObject().get("data").getAsString());
  }

  @Test
  void validate() throws Exception
  {
    project("broken", "mail:\n    host: [x", null);
    // Invalid YAML is reported as an ERROR at the path of the broken value.
    var error = call("validate", context("broken")).getAsJsonArray().get(0).getAsJsonObject();
    assertEquals("Variables.mail.host", error.get("path").getAsString());
    assertEquals("ERROR", error.get("severity").getAsString());
    // saveData answers with the validation messages of the data it was given: warnings for a list
    // where a mapping is expected and for an unknown top-level key.
    assertEquals("[{\"path\":\"Variables\",\"message\":\"Unknown structure: a mapping is expected\",\"severity\":\"WARNING\"},"
        + "{\"path\":\"Other\",\"message\":\"Unknown key 'Other'\",\"severity\":\"WARNING\"}]",
        call("saveData", Map.of("context", context("broken"), "data", "Variables: [a]\nOther: 1\n")).toString());
  }

  @Test
  void knownVariablesOfRequiredProjects() throws Exception
  {
    // The known variables of app are those of base and core merged: host comes from base, which
    // wins over core, and port from core alone; app's own greeting is not among them.
    assertEquals("{\"name\":\"\",\"children\":[{\"name\":\"mail\",\"children\":["
        + "{\"name\":\"host\",\"value\":\"base.test\",\"children\":[]},{\"name\":\"port\",\"value\":\"25\",\"children\":[]}]}]}",
        call("meta/knownVariables", context("app")).toString());
  }

  @Test
  void discover() throws Exception
  {
    var methods = call("rpc.discover", null).getAsJsonObject().getAsJsonArray("methods");
    // The order of the method names is part of the assertion.
    assertEquals("data saveData validate meta/knownVariables action", String.join(" ",
        methods.asList().stream().map(method -> method.getAsJsonObject().get("name").getAsString()).toList()));
  }

  @Test
  void action() throws Exception
  {
    var unknown = "unknown." + UUID.randomUUID();
    // Sent as notifications, with no id and no reply, so nothing is read from MESSAGES; the
    // unknown action only leaves a line in the log.
    send("action", Map.of("actionId", unknown, "context", context("app")), false);
    send("action", Map.of("actionId", "test.record", "context", context("app"), "payload", "https://x.test"), false);
    // The handler runs in the system security context.
    assertEquals("app https://x.test system", ACTIONS.poll(10, SECONDS));
    // The log file is read relative to the working directory of the test.
    assertTrue(Files.readString(Path.of("logs", "ivy.log")).contains("No handler found for action: " + unknown));
  }
}

/*
 * Tests the Microsoft Teams client and notification channel against a local GraphServer that
 * records the chats it receives. Both the EntraId and Graph base URLs point at it. The client test
 * sends one message to two Entra ids and expects a separate one-on-one chat with each. The error
 * tests point a base URL at a failing or closed port and restore it in finally. The channel tests
 * send business notifications and keep only deliveries of channel "microsoft-teams". send() always
 * adds the role Employee as well.
 */
package ch.veltavan.ivy.notification.microsoft.teams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.microsoft.graph.client.GraphClient;
import ch.veltavan.ivy.microsoft.graph.server.GraphServer;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsClient;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsException;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsImage;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsMessage;
import ch.veltavan.ivy.microsoft.teams.MicrosoftTeamsMessage.EntraId;
import ch.veltavan.ivy.notification.NotificationService;
import ch.veltavan.ivy.notification.business.BusinessNotification;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.webserver.TestEngine;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

class MicrosoftTeamsTest
{
  private static final ObjectMapper JSON = new ObjectMapper();
  private static GraphServer graph;
  private static TestEngine engine;
  private static ISecurityContext context;
  private static MemoryWorkflow.Case caze;

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 takes a free port, which graph.port() then supplies to the engine configuration.
    graph = new GraphServer(0);
    var data = Files.createTempDirectory("ivy-data");
    Files.createDirectories(data.resolve("applications/app/proj"));
    engine = TestEngine.start("DataDirectory: " + data + "\n" + """
        Microsoft:
          EntraId: {BaseUrl: "http://localhost:%1$d"}
          Graph: {BaseUrl: "http://localhost:%1$d/v1.0"}
        Notification:
          Channels:
            microsoft-teams:
              Enabled: true
              TenantId: tenant
              ClientId: client
              TechnicalUser: {Mail: bot@example.test, Password: pw}
        SecurityContexts:
          default:
            IdentityProvider: microsoft-entra-id
            Roles: Employee
            Users:
              jd: {Password: secret, Email: jd@example.test, ExternalId: e-jd}
              ms: {Password: secret, Email: ms@example.test}
              none: {Password: secret}
              bot: {Password: secret, Email: bot@example.test}
        """.formatted(graph.port()));
    context = ISecurity.current().find("default").get();
    caze = engine.bindCaseOfJd();
  }

  @AfterAll
  static void stop() throws Exception
  {
    engine.close();
    graph.close();
  }

  @Test
  void clientSendsOneChatPerReceiver() throws Exception
  {
    // contentId "1" matches the hostedContents/1 path in the HTML, which links the image to the
    // message body.
    var image = MicrosoftTeamsImage.create().contentId("1").contentType("image/png")
        .inputStream(new ByteArrayInputStream(new byte[] {1, 2})).toImage();
    var content = "<p><img src=\"../hostedContents/1/$value\"></p>";
    client().send(MicrosoftTeamsMessage.create().receivers(List.of(new EntraId("a"), new EntraId("b")))
        .htmlContent(content).inlineImages(List.of(image)).toTeamsMessage());
    for (var receiver : List.of("a", "b"))
    {
      var chat = chat(receiver);
      assertEquals("oneOnOne", chat.get("chatType").asText());
      // Every member of each chat must have the single role "owner".
      chat.get("members").forEach(member -> assertEquals("[\"owner\"]", member.get("roles").toString()));
      assertEquals(1, chat.get("messages").size());
      // contentBytes "AQI=" is the base64 of the bytes 1 and 2, and temporaryId carries the
      // contentId. The id the server assigns is removed before the comparison.
      assertEquals(JSON.readTree("""
          {"body": {"contentType": "html", "content": %s}, "hostedContents": [
            {"@microsoft.graph.temporaryId": "1", "contentBytes": "AQI=", "contentType": "image/png"}]}
          """.formatted(JSON.writeValueAsString(content))), ((ObjectNode) chat.get("messages").get(0)).without("id"));
    }
  }

  @Test
  void clientErrors() throws Exception
  {
    // A receiver with an empty Entra id is rejected as a logic error.
    var toNobody = MicrosoftTeamsMessage.create().receiver(new EntraId("")).textContent("Hi").toTeamsMessage();
    assertThrows(MicrosoftTeamsException.LogicException.class, () -> client().send(toNobody));

    // This server answers 503 to every request.
    var failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    failing.createContext("/", exchange -> {
      exchange.sendResponseHeaders(503, -1);
      exchange.close();
    });
    failing.start();
    // The configured Graph URL is saved so finally can restore it.
    var graphUrl = IConfiguration.instance().getOrDefault("Microsoft.Graph.BaseUrl");
    IConfiguration.instance().set("Microsoft.Graph.BaseUrl", "http://localhost:" + failing.getAddress().getPort());
    try
    {
      // Creating the client already fails, first on the 503 answer and then once nothing listens
      // after stop.
      assertThrows(MicrosoftTeamsException.ConnectException.class, MicrosoftTeamsTest::client);
      failing.stop(0);
      assertThrows(MicrosoftTeamsException.ConnectException.class, MicrosoftTeamsTest::client);
    }
    finally
    {
      IConfiguration.instance().set("Microsoft.Graph.BaseUrl", graphUrl);
    }
  }

  @Test
  void channelDeliversBusinessNotification() throws Exception
  {
    var deliveries = send("jd", "ms", "none", "bot");
    // jd is reached by ExternalId and ms by Email. none has neither, bot is the technical user,
    // and roles are not supported.
    assertEquals(List.of("jd: null", "ms: null", "none: User has no external id or email address set",
        "bot: Sending Microsoft Teams notification to the technical user is not supported",
        "Employee: Sending Microsoft Teams notification to a role is not supported"),
        deliveries.stream().map(delivery -> delivery.receiver().getName() + ": " + delivery.failure()).toList());
    assertTrue(deliveries.stream().noneMatch(NotificationDelivery::pending));
    // jd's chat is found under its external id e-jd, while ms's chat is found under its email
    // address.
    var message = chat("e-jd").get("messages").get(0).get("body");
    assertEquals("<html><body>\nHello jd<br>\n<br>\nPlease review</i>\n</body></html>", message.get("content").asText());
    assertEquals("html", message.get("contentType").asText());
    assertEquals(1, chat("ms@example.test").get("messages").size());
  }

  @Test
  void channelUnavailable() throws Exception
  {
    var entraUrl = IConfiguration.instance().getOrDefault("Microsoft.EntraId.BaseUrl");
    int closedPort;
    // Binding port 0 and closing the socket gives a port where nothing listens, so Entra ID cannot
    // be reached.
    try (var socket = new ServerSocket(0))
    {
      closedPort = socket.getLocalPort();
    }
    IConfiguration.instance().set("Microsoft.EntraId.BaseUrl", "http://localhost:" + closedPort);
    try
    {
      var failure = send("ms").get(0).failure();
      assertTrue(failure.startsWith("Channel unavailable: Cannot reach Microsoft Entra ID"), failure);
    }
    finally
    {
      // Restores the Entra ID URL so later tests sign in again.
      IConfiguration.instance().set("Microsoft.EntraId.BaseUrl", entraUrl);
    }
  }

  private static MicrosoftTeamsClient client()
  {
    return new MicrosoftTeamsClient(GraphClient.create("tenant", "client").forUser("bot@example.test", "pw"));
  }

  private static JsonNode chat(String user)
  {
    // Returns the first recorded chat whose users JSON holds the id in quotes. The quotes stop a
    // short id from matching inside a longer one.
    for (var chat : graph.received())
    {
      if (chat.get("users").toString().contains("\"" + user + "\""))
      {
        return chat;
      }
    }
    throw new AssertionError("No chat with " + user);
  }

  /**
   * @return the Teams deliveries of a business notification to the users and the role Employee
   */
  private static List<NotificationDelivery> send(String user, String... users)
  {
    BusinessNotification.createFor(caze).message().text("Please review").receivers().addUser(user, users)
        .addRole("Employee").send();
    var all = NotificationService.of(context).deliveries().toList();
    // The last delivery in the service belongs to the notification just sent.
    var notification = all.get(all.size() - 1).notification();
    return notification.deliveries().stream().filter(delivery -> delivery.channel().equals("microsoft-teams")).toList();
  }
}

// Stand-in for Microsoft Entra ID and Microsoft Graph: an HTTP server on this machine for the Teams channel's calls.
package ch.veltavan.ivy.microsoft.graph.server;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

/**
 * Serves, for the technical user of the setting <code>Notification.Channels.microsoft-teams</code>
 * (<code>TenantId</code>, <code>ClientId</code>, <code>TechnicalUser.Mail/Password</code>):
 * <ul>
 * <li><code>POST /&lt;tenant&gt;/oauth2/v2.0/token</code>: a bearer token for the user's password</li>
 * <li><code>GET /v1.0/me</code>, <code>POST /v1.0/chats</code> (one-on-one chat of the user with
 * another; the same two members get the same chat) and <code>POST /v1.0/chats/&lt;id&gt;/messages</code></li>
 * <li><code>GET /received</code>: the chats with the messages posted to them</li>
 * </ul>
 */
public final class GraphServer implements AutoCloseable
{
  private static final String CHANNEL = "Notification.Channels.microsoft-teams.";
  private static final ObjectMapper JSON = new ObjectMapper();

  private final HttpServer server;
  private final Set<String> tokens = ConcurrentHashMap.newKeySet();
  private final ArrayNode chats = JSON.createArrayNode();

  /**
   * @param port 0 for a free one
   */
  public GraphServer(int port) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> handle(exchange, this::token));
    server.createContext("/v1.0/", exchange -> handle(exchange, this::graph));
    server.createContext("/received", exchange -> handle(exchange, request -> new Answer(HttpURLConnection.HTTP_OK, received())));
    server.start();
  }

  /**
   * Listens on the port of the setting <code>Microsoft.Graph.BaseUrl</code>.
   */
  public static void main(String[] args) throws IOException
  {
    var server = new GraphServer(URI.create(IConfiguration.instance().getOrDefault("Microsoft.Graph.BaseUrl")).getPort());
    System.out.println("Microsoft Graph stand-in: http://localhost:" + server.port() + "/received");
  }

  public int port()
  {
    return server.getAddress().getPort();
  }

  /**
   * @return the chats, each with its <code>messages</code>
   */
  public synchronized ArrayNode received()
  {
    return chats.deepCopy();
  }

  @Override
  public void close()
  {
    server.stop(0);
  }

  private Answer token(Request request)
  {
    var config = IConfiguration.instance();
    if (!request.is("POST", "/" + config.getOrDefault(CHANNEL + "TenantId") + "/oauth2/v2.0/token"))
    {
      return error(HttpURLConnection.HTTP_NOT_FOUND, "Not found");
    }
    var form = new HashMap<String, String>();
    for (var pair : request.body.split("&"))
    {
      var nameValue = pair.split("=", 2);
      form.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
    }
    // Unlike Entra ID, which requires a scope for the password grant, this stub never reads the
    // scope field. It checks only the grant type, client id, user name and password against the
    // setting.
    if (!"password".equals(form.get("grant_type"))
        || !Objects.equals(form.get("client_id"), config.getOrDefault(CHANNEL + "ClientId"))
        || !Objects.equals(form.get("username"), mail())
        || !Objects.equals(form.get("password"), config.getOrDefault(CHANNEL + "TechnicalUser.Password")))
    {
      return error(HttpURLConnection.HTTP_BAD_REQUEST, "invalid_grant");
    }
    var token = UUID.randomUUID().toString();
    // Unlike Entra ID, this stub keeps every token for as long as the server runs. The expires_in
    // value is never enforced, so a token issued here never lapses.
    tokens.add(token);
    return new Answer(HttpURLConnection.HTTP_OK, JSON.createObjectNode().put("token_type", "Bearer").put("access_token", token)
        .put("expires_in", 3600));
  }

  private synchronized Answer graph(Request request) throws IOException
  {
    var authorization = request.exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", "")))
    {
      return error(HttpURLConnection.HTTP_UNAUTHORIZED, "InvalidAuthenticationToken");
    }
    if (request.is("GET", "/v1.0/me"))
    {
      // This id is a name-based UUID of the configured mail, so it stays the same across restarts.
      // Graph, by contrast, returns the directory object id of the signed-in user.
      return new Answer(HttpURLConnection.HTTP_OK, JSON.createObjectNode().put("id", me()).put("mail", mail()));
    }
    if (request.is("POST", "/v1.0/chats"))
    {
      return chat(JSON.readTree(request.body));
    }
    var path = request.path().split("/");
    if (request.exchange.getRequestMethod().equals("POST") && request.path().matches("/v1.0/chats/[^/]+/messages"))
    {
      var message = (ObjectNode) JSON.readTree(request.body);
      var chat = StreamSupport.stream(chats.spliterator(), false)
          .filter(node -> node.get("id").asText().equals(path[3])).findFirst();
      if (chat.isEmpty())
      {
        return error(HttpURLConnection.HTTP_NOT_FOUND, "Chat not found");
      }
      if (!message.path("body").path("content").isTextual())
      {
        return error(HttpURLConnection.HTTP_BAD_REQUEST, "Message without body content");
      }
      ((ObjectNode) chat.get()).withArray("messages").add(message.put("id", UUID.randomUUID().toString()));
      return new Answer(HttpURLConnection.HTTP_CREATED, message);
    }
    return error(HttpURLConnection.HTTP_NOT_FOUND, "Not found");
  }

  /**
   * A one-on-one chat needs the user and one other user, named as <code>users('&lt;id&gt;')</code>.
   */
  private Answer chat(JsonNode chat)
  {
    var users = StreamSupport.stream(chat.path("members").spliterator(), false)
        .map(member -> member.path("user@odata.bind").asText().replaceFirst("^.*users\\('(.*)'\\)$", "$1"))
        .collect(Collectors.toCollection(TreeSet::new));
    if (!"oneOnOne".equals(chat.path("chatType").asText()) || chat.path("members").size() != 2 || users.size() != 2
        || !users.contains(me()) || users.contains(""))
    {
      return error(HttpURLConnection.HTTP_BAD_REQUEST, "A one-on-one chat needs the signed-in user and one other user");
    }
    for (var existing : chats)
    {
      if (existing.get("users").equals(JSON.valueToTree(users)))
      {
        return new Answer(HttpURLConnection.HTTP_CREATED, existing);
      }
    }
    var created = ((ObjectNode) chat.deepCopy()).put("id", UUID.randomUUID().toString());
    created.set("users", JSON.valueToTree(users));
    created.putArray("messages");
    chats.add(created);
    return new Answer(HttpURLConnection.HTTP_CREATED, created);
  }

  private static String mail()
  {
    return IConfiguration.instance().getOrDefault(CHANNEL + "TechnicalUser.Mail");
  }

  private static String me()
  {
    return UUID.nameUUIDFromBytes(mail().getBytes(StandardCharsets.UTF_8)).toString();
  }

  private static String decode(String value)
  {
    return URLDecoder.decode(value, StandardCharsets.UTF_8);
  }

  private static Answer error(int status, String message)
  {
    // Graph errors carry a code in error.code next to the message, and the Entra ID token endpoint
    // answers with error and error_description strings. This stub returns only error.message, so
    // codes such as invalid_grant or InvalidAuthenticationToken end up as the message text.
    var error = JSON.createObjectNode();
    error.putObject("error").put("message", message);
    return new Answer(status, error);
  }

  private static void handle(HttpExchange exchange, Handler handler) throws IOException
  {
    try (exchange)
    {
      var answer = handler.answer(new Request(exchange,
          new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
      var body = JSON.writeValueAsBytes(answer.body);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(answer.status, body.length);
      exchange.getResponseBody().write(body);
    }
  }

  private record Request(HttpExchange exchange, String body)
  {
    String path()
    {
      return exchange.getRequestURI().getPath();
    }

    boolean is(String method, String path)
    {
      return exchange.getRequestMethod().equals(method) && path().equals(path);
    }
  }

  private record Answer(int status, JsonNode body)
  {
  }

  private interface Handler
  {
    Answer answer(Request request) throws IOException;
  }
}

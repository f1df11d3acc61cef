package ch.veltavan.ivy.microsoft.teams;

import ch.veltavan.ivy.microsoft.graph.client.GraphClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.function.Supplier;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

/**
 * Client for Microsoft Teams.
 */
public class MicrosoftTeamsClient {

  private static final JsonNodeFactory JSON_NODE_FACTORY = JsonNodeFactory.instance;

  private final GraphClient client;

  /** The user who send the message (technical sender). */
  private final ObjectNode sender;

  /**
   * Resolves the technical sender once by calling the Graph API, so construction fails with a
   * MicrosoftTeamsException if that call fails. The same member node is reused in every chat
   * created by this client.
   */
  public MicrosoftTeamsClient(GraphClient client) {
    this.client = client;
    this.sender = meAsConversationMember();
  }

  /**
   * Get the technical user as Microsoft Teams conversation member.
   *
   * @return Entra ID as Microsoft Teams conversation member.
   */
  private ObjectNode meAsConversationMember() {
    // Try-with-resources closes the response after the body has been read.
    try (Response me = execute(() -> client.graph().path("me").get())) {

      // Check response
      checkResponse(me, Response.Status.OK.getStatusCode(), "Cannot receive Entra ID of technical user");

      // Read data
      JsonNode meData = me.readEntity(JsonNode.class);
      String userId = meData.get("id").asText();
      return newConversationMember(new MicrosoftTeamsMessage.EntraId(userId));
    }
  }

  /**
   * Every member, sender or receiver, joins with the "owner" role. The Entra ID is inserted
   * unescaped between the quotes of users('...').
   */
  private static ObjectNode newConversationMember(MicrosoftTeamsMessage.EntraId entraId) {
    ObjectNode member = JSON_NODE_FACTORY.objectNode();
    member.put("@odata.type", "#microsoft.graph.aadUserConversationMember");
    member.put("user@odata.bind", "https://graph.microsoft.com/v1.0/users('" + entraId.id() + "')");
    ArrayNode roles = member.putArray("roles");
    roles.add("owner");

    return member;
  }

  /**
   * Send a message to each receiver via Microsoft Teams.
   *
   * @param message Microsoft Teams message.
   */
  public void send(MicrosoftTeamsMessage message) {
    // Send message
    for (MicrosoftTeamsMessage.EntraId receiver : message.receivers()) {
      // Each receiver gets its own one-on-one chat and its own copy of the message. The first
      // failure throws and stops the loop, so receivers before it have already been messaged. An
      // empty receiver list sends nothing.
      this.send(message, newConversationMember(receiver));
    }
  }

  private void send(MicrosoftTeamsMessage message, ObjectNode receiver) {
    // Get chat data
    ObjectNode chatData = this.chatData(receiver);

    // Create chat between sender and receiver
    JsonNode chatResponseData;
    // The chat body must be read before the response is closed, because its id is needed for the
    // second call.
    try (Response chat = execute(() -> client.graph().path("chats").post(Entity.json(chatData)))) {

      // Check response
      checkResponse(chat, Response.Status.CREATED.getStatusCode(), "Cannot create Microsoft Teams chat");

      // Store chat data
      chatResponseData = chat.readEntity(JsonNode.class);
    }

    // Get Graph API chat message data
    ObjectNode chatMessageData = this.chatMessageData(message);

    // Send message
    String chatId = chatResponseData.get("id").asText();
    try (Response response = execute(() -> client.graph().path("chats").path(chatId).path("messages")
            .post(Entity.json(chatMessageData)))) {

      // Check response
      checkResponse(response, Response.Status.CREATED.getStatusCode(), "Cannot send Microsoft Teams message");
    }
  }

  /**
   * Get Microsoft Graph API chat data.
   *
   * @return Microsoft Graph API chat data.
   */
  private ObjectNode chatData(ObjectNode receiver) {
    ObjectNode chatData = JSON_NODE_FACTORY.objectNode();
    chatData.put("chatType", "oneOnOne");
    ArrayNode conversationMembers = chatData.putArray("members");
    // The sender comes first. A oneOnOne chat holds exactly these two members.
    conversationMembers.addAll(List.of(this.sender, receiver));

    return chatData;
  }

  /**
   * Get Microsoft Graph API chat message data.
   *
   * @param message Microsoft Teams message.
   * @return Microsoft Graph API chat message data.
   */
  private ObjectNode chatMessageData(MicrosoftTeamsMessage message) {
    ObjectNode chatMessageData = JSON_NODE_FACTORY.objectNode();
    ObjectNode body = chatMessageData.putObject("body");

    // contentType must be set. Its toString gives "text" or "html".
    body.put("contentType", message.contentType().toString());
    body.put("content", message.content());

    // if message contains images, add them here
    List<ObjectNode> hostedContents = message.hostedContents();
    // The hostedContents key is left out entirely when there are no images.
    if (!hostedContents.isEmpty()) {
      chatMessageData.putArray("hostedContents").addAll(message.hostedContents());
    }
    return chatMessageData;
  }

  /**
   * Check Microsoft Graph API response. Throws exceptions for invalid responses.
   *
   * @param response             Microsoft Graph API response.
   * @param expectedStatusCode   Expected HTTP status code.
   * @param errorMessage         Error message.
   */
  private static void checkResponse(Response response, int expectedStatusCode, String errorMessage) {
    // Only the exact code passes. For example, a 200 where 201 is expected counts as a failure.
    if (response.getStatus() == expectedStatusCode) {
      return; // Response is valid
    }
    String fullErrorMessage = errorMessage + ". Response: " + response.readEntity(String.class);
    // A 5xx is reported as a connection problem. Every other mismatch, including 4xx and
    // unexpected 2xx or 3xx, is a LogicException.
    if (response.getStatusInfo().getFamily().equals(Response.Status.Family.SERVER_ERROR)) {
      throw new MicrosoftTeamsException.ConnectException(fullErrorMessage);
    } else {
      throw new MicrosoftTeamsException.LogicException(fullErrorMessage);
    }
  }

  /**
   * Turns transport failures into ConnectException. Error statuses come back as a normal Response
   * and are judged by checkResponse.
   */
  private Response execute(Supplier<Response> supplier) {
    try {
      return supplier.get();
    } catch (ProcessingException ex) {
      throw new MicrosoftTeamsException.ConnectException("Cannot reach 'https://graph.microsoft.com/v1.0'", ex);
    }
  }

}

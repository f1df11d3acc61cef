/*
 * Signs a user in at Entra ID once, in the constructor, with the OAuth2 password grant and keeps
 * the returned access token. graph() then hands out targets at the configured Graph base URL, and
 * each request made through them carries that token. A refused or unreachable sign-in surfaces as
 * GraphClientConnectException.
 */
package ch.veltavan.ivy.microsoft.graph.client.impl;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.microsoft.graph.client.GraphClient;
import ch.veltavan.ivy.microsoft.graph.client.GraphClientConnectException;

import com.fasterxml.jackson.databind.JsonNode;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Graph client holding the token that Entra ID gave the user for its password.
 */
public class GraphClientImpl implements GraphClient {

  private final Client client;
  private final String token;

  public GraphClientImpl(Client client, String tenantId, String clientId, String mail, String password) {
    this.client = client;
    // The token is fetched eagerly and the field is final, so this class does not renew it; a
    // failed sign-in throws from the constructor.
    this.token = signIn(tenantId, clientId, mail, password);
  }

  private String signIn(String tenantId, String clientId, String mail, String password) {
    var form = new Form()
            .param("grant_type", "password")
            .param("client_id", clientId)
            .param("scope", "https://graph.microsoft.com/.default")
            .param("username", mail)
            .param("password", password);
    var entraIdBaseUrl = IConfiguration.instance().getOrDefault("Microsoft.EntraId.BaseUrl");
    // try-with-resources closes the response after it is read. A non-200 status puts the response
    // body into the exception message, and a transport failure (ProcessingException) becomes a
    // connect exception that keeps its cause.
    try (var response = client.target(entraIdBaseUrl).path(tenantId).path("oauth2/v2.0/token")
            .request(MediaType.APPLICATION_JSON).post(Entity.form(form))) {
      if (response.getStatus() != Response.Status.OK.getStatusCode()) {
        throw new GraphClientConnectException("Cannot sign in '" + mail + "' at Microsoft Entra ID. Response: "
                + response.readEntity(String.class), null);
      }
      return response.readEntity(JsonNode.class).get("access_token").asText();
    } catch (ProcessingException ex) {
      throw new GraphClientConnectException("Cannot reach Microsoft Entra ID at '" + entraIdBaseUrl + "'", ex);
    }
  }

  @Override
  public Target graph() {
    // The base URL is read from configuration on each call, so a changed setting applies to the
    // next target.
    return new Target(client.target(IConfiguration.instance().getOrDefault("Microsoft.Graph.BaseUrl")), token);
  }
}

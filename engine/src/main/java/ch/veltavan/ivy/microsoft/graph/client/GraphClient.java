package ch.veltavan.ivy.microsoft.graph.client;

import ch.veltavan.ivy.microsoft.graph.client.impl.GraphClientImpl;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.client.ClientProperties;

/**
 * Client of Microsoft Graph, signed in as a user. The base URLs of Graph and Entra ID are the
 * settings <code>Microsoft.Graph.BaseUrl</code> and <code>Microsoft.EntraId.BaseUrl</code>.
 */
public interface GraphClient {

  /**
   * @return the Graph API root, e.g. <code>graph().path("me").get()</code>
   */
  Target graph();

  static Builder create(String tenantId, String clientId) {
    return new Builder(tenantId, clientId);
  }

  /** A Graph resource; its requests carry the signed-in user's token. */
  record Target(WebTarget target, String token) {

    public Target path(String path) {
      return new Target(target.path(path), token);
    }

    public Response get() {
      return request().get();
    }

    public Response post(Entity<?> entity) {
      return request().post(entity);
    }

    private Invocation.Builder request() {
      return target.request(MediaType.APPLICATION_JSON).header("Authorization", "Bearer " + token);
    }
  }

  final class Builder {

    private final String tenantId;
    private final String clientId;
    private final ClientBuilder clientBuilder = ClientBuilder.newBuilder();

    private Builder(String tenantId, String clientId) {
      this.tenantId = tenantId;
      this.clientId = clientId;
    }

    /** A blank url means no proxy. */
    public Builder proxyUrl(String url) {
      clientBuilder.property(ClientProperties.PROXY_URI, StringUtils.trimToNull(url));
      return this;
    }

    public Builder proxyUser(String user) {
      clientBuilder.property(ClientProperties.PROXY_USERNAME, StringUtils.trimToNull(user));
      return this;
    }

    public Builder proxyPassword(String password) {
      clientBuilder.property(ClientProperties.PROXY_PASSWORD, StringUtils.trimToNull(password));
      return this;
    }

    /**
     * Signs the user in at Entra ID with its password.
     *
     * @throws GraphClientConnectException if that fails
     */
    public GraphClientImpl forUser(String mail, String password) {
      return new GraphClientImpl(clientBuilder.build(), tenantId, clientId, mail, password);
    }
  }
}

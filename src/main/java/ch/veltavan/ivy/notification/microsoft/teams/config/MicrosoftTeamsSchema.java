/*
 * Describes the Teams channel's configuration as a JSON schema. The nested field names produce the
 * dotted keys that MicrosoftTeamsNotificationChannel reads, such as TenantId, TechnicalUser.Mail
 * and Proxy.Url.
 */
package ch.veltavan.ivy.notification.microsoft.teams.config;

import ch.veltavan.ivy.config.schema.yaml.Password;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;

import io.github.axonivy.json.schema.annotations.Examples;

public class MicrosoftTeamsSchema {

  @JsonPropertyDescription("Microsoft Entra ID ID")
  @JsonProperty(required = true)
  public String TenantId;

  @JsonPropertyDescription("Client ID provided by Microsoft Entra ID when registering the application for sending messages.")
  @JsonProperty(required = true)
  public String ClientId;

  @JsonPropertyDescription("The login credentials of the technical user used for sending messages.")
  @JsonProperty(required = true)
  public TechnicalUser TechnicalUser;

  /**
   * Proxy carries no required flag, so a configuration may omit it along with all three of its
   * settings.
   */
  public ProxySchema Proxy;

  /**
   * The channel compares Mail against a receiver's e-mail address and never sends to that user.
   */
  public static class TechnicalUser {
    @JsonProperty(required = true)
    public String Mail;

    @JsonProperty(required = true)
    public String Password;
  }

  public static class ProxySchema {

    @JsonPropertyDescription("Url of the forward proxy")
    @Examples("https://myproxy.com")
    public String Url;

    @JsonPropertyDescription("Username to authenticate against the forward proxy ")
    @Examples("proxyUser")
    public String UserName;

    @JsonPropertyDescription("Password to authenticate against the forward proxy")
    @Examples("proxyPassword")
    @Password
    public String Password;
  }
}

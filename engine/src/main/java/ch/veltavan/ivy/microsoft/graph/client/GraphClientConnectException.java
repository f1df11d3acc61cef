package ch.veltavan.ivy.microsoft.graph.client;

/**
 * The technical user cannot be signed in at Microsoft Entra ID: the service is unreachable or
 * refuses the credentials.
 */
public class GraphClientConnectException extends RuntimeException {

  public GraphClientConnectException(String message, Throwable cause) {
    super(message, cause);
  }
}

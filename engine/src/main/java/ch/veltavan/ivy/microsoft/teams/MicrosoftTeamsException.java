package ch.veltavan.ivy.microsoft.teams;

/**
 * A call to Microsoft Teams failed.
 */
public class MicrosoftTeamsException extends RuntimeException {

  MicrosoftTeamsException(String message, Throwable cause) {
    super(message, cause);
  }

  /** The service cannot be reached or fails on its side (5xx). */
  public static class ConnectException extends MicrosoftTeamsException {

    public ConnectException(String message) {
      this(message, null);
    }

    public ConnectException(String message, Throwable cause) {
      super(message, cause);
    }
  }

  /** The service refuses the request (e.g. 4xx). */
  public static class LogicException extends MicrosoftTeamsException {

    public LogicException(String message) {
      super(message, null);
    }
  }
}

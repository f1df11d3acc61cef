package ch.veltavan.ivy.webserver;

/**
 * The state of the engine server; while it is not running, page requests show the unavailable page.
 */
public record ServerState(State state, int progressInPercent)
{
  /** The key of the request attribute that holds the state for the unavailable page. */
  public static final String ATTRIBUTE = "ch.veltavan.ivy.webserver.EngineState";

  private static volatile ServerState current = new ServerState(State.STARTING, 0);

  public enum State
  {
    STARTING,
    RUNNING
  }

  public static ServerState current()
  {
    return current;
  }

  public static void set(State state, int progressInPercent)
  {
    current = new ServerState(state, progressInPercent);
  }
}

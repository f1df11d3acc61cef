// Stand-in for the engine's workflow: persistent tasks kept in memory, and the task a page request works on.
package ch.veltavan.ivy.workflow.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.util.GuidUtil;

public final class PageTasks
{
  private static final Map<String, Task> PERSISTENT = new ConcurrentHashMap<>();

  private PageTasks()
  {
  }

  /**
   * Creates a persistent task (stand-in API for tests and examples).
   */
  public static Task create()
  {
    var task = new Task(GuidUtil.generateID(), true);
    PERSISTENT.put(task.getId(), task);
    return task;
  }

  /**
   * @param id the request parameter <code>task</code>, or null
   * @return the persistent task of that id, else a new task that is not persistent
   */
  public static ITask ofRequest(String id)
  {
    var task = id == null ? null : PERSISTENT.get(id);
    return task == null ? new Task(null, false) : task;
  }

  public enum State
  {
    RESUMED,
    SUSPENDED
  }

  public static final class Task implements ITask
  {
    private final String id;
    private final boolean persistent;
    private volatile State state = State.RESUMED;

    private Task(String id, boolean persistent)
    {
      this.id = id;
      this.persistent = persistent;
    }

    public String getId()
    {
      return id;
    }

    public State getState()
    {
      return state;
    }

    @Override
    public boolean isPersistent()
    {
      return persistent;
    }

    @Override
    public void reset()
    {
      state = State.SUSPENDED;
    }
  }
}

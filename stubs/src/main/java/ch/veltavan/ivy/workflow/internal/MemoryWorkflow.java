// Stand-in for the engine's workflow: cases and tasks kept in memory, the current task per thread, the task of a page request.
package ch.veltavan.ivy.workflow.internal;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.model.value.WebLink;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.IWorkflowManager;
import ch.veltavan.ivy.workflow.businesscase.IBusinessCase;
import ch.veltavan.ivy.workflow.restricted.caze.CaseInternal;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/**
 * Cases are started with {@link #createCase}, their tasks with {@link #createTask}; {@link #bind}
 * makes a task (and so its case) the current one of the thread. A case is its own business case.
 */
public final class MemoryWorkflow implements IWorkflowManager
{
  private static final MemoryWorkflow INSTANCE = new MemoryWorkflow();
  private static final ThreadLocal<Task> CURRENT = new ThreadLocal<>();

  private final Map<String, Case> cases = new ConcurrentHashMap<>();
  private final Map<String, Task> tasks = new ConcurrentHashMap<>();

  public static MemoryWorkflow instance()
  {
    return INSTANCE;
  }

  public static Task currentTask()
  {
    return CURRENT.get();
  }

  /**
   * @param task null to unbind
   */
  public static void bind(Task task)
  {
    CURRENT.set(task);
  }

  public Case createCase(IProcessModelVersion pmv, IUser creator)
  {
    var caze = new Case(UUID.randomUUID().toString(), pmv, creator);
    cases.put(caze.uuid(), caze);
    return caze;
  }

  public Task createTask(Case caze, ISecurityMember activator, IUser worker)
  {
    var task = new Task(UUID.randomUUID().toString(), caze, activator, worker);
    caze.tasks.add(task);
    tasks.put(task.uuid(), task);
    return task;
  }

  /**
   * @param uuid the request parameter <code>task</code>, or null
   * @param user the user of the request's session, or null
   * @return the task of that uuid, else a new task of a new case of the project, neither kept as
   *         persistent
   */
  public Task taskOfRequest(String uuid, IProcessModelVersion pmv, IUser user)
  {
    var task = uuid == null ? null : tasks.get(uuid);
    if (task == null)
    {
      var caze = new Case(UUID.randomUUID().toString(), pmv, user);
      task = new Task(UUID.randomUUID().toString(), caze, null, user);
      caze.tasks.add(task);
    }
    return task;
  }

  @Override
  public ITask findTask(String uuid)
  {
    return tasks.get(uuid);
  }

  @Override
  public ICase findCase(String uuid)
  {
    return cases.get(uuid);
  }

  public static final class Case implements CaseInternal, IBusinessCase
  {
    private final String uuid;
    private final IProcessModelVersion pmv;
    private final IUser creator;
    private final Owners owners = new Owners(new CopyOnWriteArrayList<>());
    private final List<Task> tasks = new CopyOnWriteArrayList<>();

    private Case(String uuid, IProcessModelVersion pmv, IUser creator)
    {
      this.uuid = uuid;
      this.pmv = pmv;
      this.creator = creator;
    }

    @Override
    public String uuid()
    {
      return uuid;
    }

    @Override
    public IBusinessCase getBusinessCase()
    {
      return this;
    }

    @Override
    public WebLink getDetailLink()
    {
      return new WebLink("/" + pmv.getApplication().getName() + "/case/" + uuid);
    }

    @Override
    public Owners owners()
    {
      return owners;
    }

    @Override
    public IUser getCreatorUser()
    {
      return creator;
    }

    @Override
    public Involved involved()
    {
      var members = Stream.concat(Stream.of(creator),
          tasks.stream().flatMap(task -> Stream.of(task.activator, task.worker)));
      return new Involved(distinct(members), distinct(tasks.stream().map(Task::getWorkerUser)));
    }

    private static List<ISecurityMember> distinct(Stream<? extends ISecurityMember> members)
    {
      return members.filter(Objects::nonNull).distinct().map(ISecurityMember.class::cast).toList();
    }
  }

  public enum State
  {
    RESUMED,
    SUSPENDED
  }

  public static final class Task implements ITask
  {
    private final String uuid;
    private final Case caze;
    private final ISecurityMember activator;
    private final IUser worker;
    private volatile State state = State.RESUMED;

    private Task(String uuid, Case caze, ISecurityMember activator, IUser worker)
    {
      this.uuid = uuid;
      this.caze = caze;
      this.activator = activator;
      this.worker = worker;
    }

    @Override
    public String uuid()
    {
      return uuid;
    }

    public Case getCase()
    {
      return caze;
    }

    @Override
    public Activator activator()
    {
      return new Activator(activator);
    }

    @Override
    public IUser getWorkerUser()
    {
      return worker;
    }

    @Override
    public boolean isPersistent()
    {
      return INSTANCE.tasks.get(uuid) == this;
    }

    @Override
    public void reset()
    {
      state = State.SUSPENDED;
    }

    public State getState()
    {
      return state;
    }
  }
}

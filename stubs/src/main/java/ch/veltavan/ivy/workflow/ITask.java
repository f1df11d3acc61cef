// Stand-in for the engine's workflow: a task of a case (kept in memory by internal/MemoryWorkflow); a page request works on one.
package ch.veltavan.ivy.workflow;

import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

public interface ITask
{
  /**
   * @return the task bound to this thread, or null
   */
  static ITask current()
  {
    return MemoryWorkflow.currentTask();
  }

  String uuid();

  /**
   * @return the user or role who may work on the task
   */
  Activator activator();

  /**
   * @return the user who works or worked on the task, or null
   */
  IUser getWorkerUser();

  /**
   * @return false for the task of a request that is not kept by the workflow
   */
  boolean isPersistent();

  /**
   * Sets the task back to the state before the user started to work on it.
   */
  void reset();

  /**
   * @param get the activator, or null if the task has none
   */
  record Activator(ISecurityMember get)
  {
    public boolean available()
    {
      return get != null;
    }
  }
}

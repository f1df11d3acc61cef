// Stand-in for the engine's workflow: finds cases and tasks (kept in memory by internal/MemoryWorkflow).
package ch.veltavan.ivy.workflow;

import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

public interface IWorkflowManager
{
  static IWorkflowManager instance()
  {
    return MemoryWorkflow.instance();
  }

  /**
   * @return the task, or null if there is none with that uuid
   */
  ITask findTask(String uuid);

  /**
   * @return the case, or null if there is none with that uuid
   */
  ICase findCase(String uuid);
}

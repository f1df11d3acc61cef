// Stand-in for the engine's workflow: a task; a page request works on one (see internal.PageTasks).
package ch.veltavan.ivy.workflow;

public interface ITask
{
  /**
   * @return false for the task of a request that is not kept by the workflow
   */
  boolean isPersistent();

  /**
   * Sets the task back to the state before the user started to work on it.
   */
  void reset();
}

// Stand-in for the engine's workflow: a case (kept in memory by internal/MemoryWorkflow).
package ch.veltavan.ivy.workflow;

import ch.veltavan.ivy.model.value.WebLink;
import ch.veltavan.ivy.workflow.businesscase.IBusinessCase;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

public interface ICase
{
  /**
   * @return the case of the task bound to this thread, or null
   */
  static ICase current()
  {
    var task = MemoryWorkflow.currentTask();
    return task == null ? null : task.getCase();
  }

  String uuid();

  IBusinessCase getBusinessCase();

  /**
   * @return the page with the case's details, <code>/&lt;app&gt;/case/&lt;uuid&gt;</code>
   */
  WebLink getDetailLink();
}

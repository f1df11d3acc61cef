// Stand-in for the engine's workflow: the business case that a case belongs to (see internal/MemoryWorkflow).
package ch.veltavan.ivy.workflow.businesscase;

import ch.veltavan.ivy.workflow.ICase;

public interface IBusinessCase extends ICase
{
  /**
   * @return the business case of the current case, or null
   */
  static IBusinessCase current()
  {
    var caze = ICase.current();
    return caze == null ? null : caze.getBusinessCase();
  }
}

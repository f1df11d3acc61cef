// Stand-in for the engine's workflow: the people of a case (kept in memory by internal/MemoryWorkflow).
package ch.veltavan.ivy.workflow.restricted.caze;

import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.workflow.ICase;

import java.util.List;

public interface CaseInternal extends ICase
{
  Owners owners();

  /**
   * @return the user who started the case, or null
   */
  IUser getCreatorUser();

  Involved involved();

  record Owners(List<Owner> all)
  {
    public void add(ISecurityMember member)
    {
      all.add(new Owner(member));
    }
  }

  record Owner(ISecurityMember member)
  {
  }

  /**
   * @param members the creator and the activators and workers of the case's tasks
   * @param workers the workers of the case's tasks
   */
  record Involved(List<ISecurityMember> members, List<ISecurityMember> workers)
  {
  }
}

// Stand-in for the engine's security: a user or role of a security context.
package ch.veltavan.ivy.security;

public interface ISecurityMember
{
  String getSecurityMemberId();

  String getName();

  /**
   * @return the name to show to people
   */
  default String getDisplayName()
  {
    return getName();
  }

  ISecurityContext getSecurityContext();
}

// Stand-in for the engine's security: a security context with the users and roles of ivy.yaml.
package ch.veltavan.ivy.security;

import java.util.List;

public interface ISecurityContext
{
  String SYSTEM = "system";

  /**
   * @return the security context of the current session
   */
  static ISecurityContext current()
  {
    var session = ISession.current();
    return session == null ? null : session.getSecurityContext();
  }

  String getName();

  boolean isSystem();

  Members<IUser> users();

  Members<IRole> roles();

  interface Members<M extends ISecurityMember>
  {
    /**
     * @return the member of that name, or null
     */
    default M find(String name)
    {
      return all().stream().filter(member -> member.getName().equals(name)).findFirst().orElse(null);
    }

    List<M> all();
  }
}

// Stand-in for the engine's security: the security contexts of ivy.yaml, login and the session of the thread.
package ch.veltavan.ivy.security;

import java.util.List;
import java.util.Optional;

import ch.veltavan.ivy.security.internal.YamlSecurity;

public interface ISecurity
{
  static ISecurity current()
  {
    return YamlSecurity.current();
  }

  /**
   * @return the system security context, then the application security contexts
   */
  List<ISecurityContext> securityContexts();

  Optional<ISecurityContext> find(String securityContextName);

  /**
   * @param userName null for an anonymous session
   * @return the session, or empty if the user is unknown, the password wrong or an anonymous
   *         session asked of the system security context
   */
  Optional<ISession> login(ISecurityContext securityContext, String userName, String password);

  /**
   * @return a new session without a user, for work the engine does itself in the security context
   *         (stand-in API)
   */
  ISession createSession(ISecurityContext securityContext);

  /**
   * Binds the session to the current thread (stand-in API for the server and tests).
   * @param session null to unbind
   */
  static void bind(ISession session)
  {
    YamlSecurity.bind(session);
  }
}

// Stand-in for the engine's security: the session of a request, bound to the request's thread.
package ch.veltavan.ivy.security;

import java.util.Locale;

import ch.veltavan.ivy.security.internal.YamlSecurity;

public interface ISession
{
  /**
   * @return the session bound to this thread, or null
   */
  static ISession current()
  {
    return YamlSecurity.currentSession();
  }

  /**
   * @return the logged-in user, or null for an anonymous session
   */
  IUser getSessionUser();

  ISecurityContext getSecurityContext();

  /**
   * @return the language of the session user, or null for an anonymous session
   */
  default Locale getContentLocale()
  {
    var user = getSessionUser();
    return user == null ? null : user.getLanguage();
  }

  Object getAttribute(String name);

  void setAttribute(String name, Object value);

  void removeAttribute(String name);
}

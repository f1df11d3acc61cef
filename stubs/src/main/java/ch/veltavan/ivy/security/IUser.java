// Stand-in for the engine's security: a user as configured in ivy.yaml.
package ch.veltavan.ivy.security;

import java.util.Locale;

public interface IUser extends ISecurityMember
{
  String getFullName();

  String getEMailAddress();

  Locale getLanguage();

  String getExternalId();

  /**
   * @return the full name, or the name if the user has none
   */
  @Override
  default String getDisplayName()
  {
    var fullName = getFullName();
    return fullName == null || fullName.isBlank() ? getName() : fullName;
  }
}

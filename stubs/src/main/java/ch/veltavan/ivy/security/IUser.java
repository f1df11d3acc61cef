// Stand-in for the engine's security: a user as configured in ivy.yaml.
package ch.veltavan.ivy.security;

import java.util.Locale;

public interface IUser extends ISecurityMember
{
  String getFullName();

  String getEMailAddress();

  Locale getLanguage();

  String getExternalId();
}

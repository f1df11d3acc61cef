// Stand-in for the engine's security: the internal view of a security context.
package ch.veltavan.ivy.security.restricted;

import java.util.List;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.identity.spi.IdentityProvider;

public interface ISecurityContextInternal extends ISecurityContext
{
  /**
   * @return the identity providers, the one that manages the users first
   */
  List<IdentityProvider> identityProviders();
}

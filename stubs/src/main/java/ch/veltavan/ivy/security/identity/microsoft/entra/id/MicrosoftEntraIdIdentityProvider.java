// Stand-in for the engine's security: users from Microsoft Entra ID, their external id is their Entra ID.
package ch.veltavan.ivy.security.identity.microsoft.entra.id;

import ch.veltavan.ivy.security.identity.spi.IdentityProvider;

public class MicrosoftEntraIdIdentityProvider implements IdentityProvider
{
}

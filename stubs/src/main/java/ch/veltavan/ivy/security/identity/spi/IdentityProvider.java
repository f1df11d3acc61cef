// Stand-in for the engine's security: the identity provider that a security context's users come from.
package ch.veltavan.ivy.security.identity.spi;

public interface IdentityProvider
{
}

// Stand-in for the engine's security: a role as configured in ivy.yaml.
package ch.veltavan.ivy.security;

public interface IRole extends ISecurityMember
{
}

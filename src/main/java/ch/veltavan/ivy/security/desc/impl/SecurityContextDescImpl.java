/*
 * Holds a security context's name and system flag in an immutable record, created through a
 * factory that returns the interface type.
 */
package ch.veltavan.ivy.security.desc.impl;

import ch.veltavan.ivy.security.desc.SecurityContextDesc;

/**
 * The record's generated accessors name() and isSystem() implement the interface methods.
 */
public record SecurityContextDescImpl(String name, boolean isSystem)
implements SecurityContextDesc
{
  public static SecurityContextDesc of(String name, boolean isSystem)
  {
    return new SecurityContextDescImpl(name, isSystem);
  }
}

/*
 * Checks that SecurityContextDescImpl.of keeps the name and the system flag it is given, read back
 * through name() and isSystem().
 */
package ch.veltavan.ivy.security.desc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import ch.veltavan.ivy.security.desc.impl.SecurityContextDescImpl;

class SecurityContextDescTest
{
  @Test
  void describesContext()
  {
    var desc = SecurityContextDescImpl.of("system", true);
    assertEquals("system", desc.name());
    assertTrue(desc.isSystem());
  }
}

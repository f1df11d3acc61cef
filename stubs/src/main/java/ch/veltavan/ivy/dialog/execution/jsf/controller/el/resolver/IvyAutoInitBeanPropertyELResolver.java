// Stand-in for the engine's JSF resolver that creates missing nested beans on read and writes them back to their parents.
package ch.veltavan.ivy.dialog.execution.jsf.controller.el.resolver;

import javax.el.ELContext;

public final class IvyAutoInitBeanPropertyELResolver
{
  private IvyAutoInitBeanPropertyELResolver()
  {
  }

  /**
   * Writes a bean that was created on read back to its parent. The stand-in creates no beans on
   * read (it is not registered), so no bean has a parent to write to.
   */
  public static void setParentValue(ELContext context, Object base, Object property)
  {
  }
}

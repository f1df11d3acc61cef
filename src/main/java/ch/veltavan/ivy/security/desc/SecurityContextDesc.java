package ch.veltavan.ivy.security.desc;

/**
 * Describes a security context by its name and whether it is the system security context.
 */
public interface SecurityContextDesc
{
  /**
   * Returns the name of the described security context.
   */
  public String name();
  
  /**
   * @return <code>true</code> if this describes the system security context
   */
  public boolean isSystem();
}

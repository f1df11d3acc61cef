package ch.veltavan.ivy.log.deprecation;

import ch.veltavan.log.Logger;
import ch.veltavan.util.collections.ConcurrentHashSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.log4j.Level;

/**
 * Logger to log deprecated methods.
 */
public final class DeprecatedMethodLogger
{
  private static final Logger LOGGER = Logger.getLogger("ch.veltavan.ivy.deprecation.api");

  /**
   * Shared by all instances and has no reset, so a class/signature pair is warned at most once
   * while this class is loaded.
   */
  private static final ConcurrentHashSet<Method> loggedMethods = new ConcurrentHashSet<>();

  private final Method method;
  private boolean forRemoval;
  private String message;
  private String insteadUseMethod;

  /**
   * Package-private, so instances come from DeprecationLogger.deprecatedMethod.
   */
  DeprecatedMethodLogger(Class<?> deprecatedClass, String methodSignature)
  {
    this.method = new Method(deprecatedClass, methodSignature);
  }

  /**
   * Marks an deprecated method as to be removed in a future version.
   * @return this
   */
  public DeprecatedMethodLogger forRemoval()
  {
    this.forRemoval = true;
    return this;
  }

  /**
   * Adds an additional message to this log entry.
   * @param message the additional message
   * @return this
   */
  public DeprecatedMethodLogger message(String message)
  {
    this.message = message;
    return this;
  }

  /**
   * Specifies which method should be used instead.
   * @param insteadUseMethod the method to use instead
   * @return this
   */
  public DeprecatedMethodLogger insteadUseMethod(String insteadUseMethod)
  {
    this.insteadUseMethod = insteadUseMethod;
    return this;
  }

  /**
   * Logs the deprecated method.
   * If the method was already logged, it is not logged a second time.
   */

  public void log()
  {
    if (shouldLog())
    {
      doLog();
    }
  }

  /**
   * The level is checked before add(), so a method is not marked as logged while WARN is disabled.
   */
  private boolean shouldLog()
  {
    // Check if log level is enabled and this method has not already been logged.
    if (LOGGER.isEnabledFor(Level.WARN) && loggedMethods.add(method))
    {
      return true;
    }
    return false;
  }

  /**
   * Signature "foo()", class a.B and insteadUseMethod "bar()" give "Method foo() of class a.B is
   * deprecated. Instead use bar() method." A null class throws here, at getName().
   */
  private void doLog()
  {
    StringBuilder log = new StringBuilder();
    log.append("Method ");
    log.append(method.signature);
    log.append(" of class ");
    log.append(method.declaringClass.getName());
    log.append(" is deprecated.");

    if (forRemoval)
    {
      log.append(" This method will be removed in a future version.");
    }

    // Blank optional parts are skipped entirely.
    if (StringUtils.isNotBlank(message))
    {
      log.append(' ');
      log.append(message);
      log.append('.');
    }

    if (StringUtils.isNotBlank(insteadUseMethod))
    {
      log.append(' ');
      log.append("Instead use ");
      log.append(insteadUseMethod);
      log.append(" method.");
    }

    LOGGER.warn(log);
  }

  /**
   * Deduplication key. The class is compared by identity, so equal names from different class
   * loaders count as separate methods. forRemoval and the texts are not part of the key.
   */
  private static final class Method
  {
    private final Class<?> declaringClass;
    private final String signature;

    private Method(Class<?> declaringClass, String signature)
    {
      this.declaringClass = declaringClass;
      this.signature = signature;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }

      if (obj == null || obj.getClass() != Method.class)
      {
        return false;
      }

      Method other = (Method) obj;
      return new EqualsBuilder().append(declaringClass, other.declaringClass).append(signature, other.signature)
              .isEquals();
    }

    @Override
    public int hashCode()
    {
      return new HashCodeBuilder().append(declaringClass).append(signature).toHashCode();
    }
  }
}

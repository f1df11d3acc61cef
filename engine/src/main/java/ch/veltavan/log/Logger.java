/*
 * Wraps a log4j 1.2 style logger so engine code logs through one small class; the factory methods
 * differ only in the name they give the logger, and each logging call forwards straight to the
 * wrapped one.
 */
package ch.veltavan.log;

import java.text.MessageFormat;

import org.apache.log4j.Level;

/**
 * Engine logger on log4j2 (through its log4j 1.2 bridge).
 */
public class Logger implements ILogger
{
  private final org.apache.log4j.Logger delegate;

  private Logger(String name)
  {
    delegate = org.apache.log4j.Logger.getLogger(name);
  }

  public static Logger getLogger(String name)
  {
    return new Logger(name);
  }

  public static Logger getLogger(Class<?> clazz)
  {
    return new Logger(clazz.getName());
  }

  public static Logger getClassLogger(Class<?> clazz)
  {
    return getLogger(clazz);
  }

  public static Logger getPackageLogger(Class<?> clazz)
  {
    // Named after the package, e.g. any class in ch.veltavan.log gives a logger named
    // ch.veltavan.log, so one logger stands for the whole package.
    return new Logger(clazz.getPackageName());
  }

  public boolean isEnabledFor(Level level)
  {
    return delegate.isEnabledFor(level);
  }

  @Override
  public void info(Object message)
  {
    delegate.info(message);
  }

  public void warn(Object message)
  {
    delegate.warn(message);
  }

  public void warn(Object message, Throwable throwable)
  {
    delegate.warn(message, throwable);
  }

  public void error(Object message)
  {
    delegate.error(message);
  }

  public void error(Object message, Throwable throwable)
  {
    delegate.error(message, throwable);
  }

  /**
   * @param pattern a {@link MessageFormat} pattern, e.g. "Could not read '{0}'"
   */
  public void error(String pattern, Throwable throwable, Object... arguments)
  {
    // The message is formatted before the wrapped logger sees it, whatever the error level;
    // pattern "{0} of {1} failed" with arguments 3 and 5 gives "3 of 5 failed".
    delegate.error(MessageFormat.format(pattern, arguments), throwable);
  }
}

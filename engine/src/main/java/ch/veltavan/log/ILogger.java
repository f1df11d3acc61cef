package ch.veltavan.log;

/**
 * Logger as offered to processes and pages, e.g. <code>#{ivy.log}</code>.
 */
public interface ILogger
{
  void debug(Object message);

  void info(Object message);

  void warn(Object message);

  void warn(Object message, Throwable throwable);

  void error(Object message);

  void error(Object message, Throwable throwable);
}

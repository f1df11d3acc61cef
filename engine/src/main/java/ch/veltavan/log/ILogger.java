package ch.veltavan.log;

/**
 * Logger as offered to processes and pages, e.g. <code>#{ivy.log}</code>.
 */
public interface ILogger
{
  void info(Object message);
}

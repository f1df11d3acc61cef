package ch.veltavan.ivy.log;

/** 
 * Encapsulates information from the log directory
 */
public interface LogDirectory
{
  /**
   * Directory name only, without a base path; callers resolve it themselves.
   */
  String PATH = "logs";
}

/*
 * Contract for sources of log files. all() collects each implementation registered as an
 * extension.
 */
package ch.veltavan.ivy.log.provider;

import ch.veltavan.ivy.extension.IIvyExtensionPointManager;

import java.util.List;

public interface LogProvider
{
  static List<LogProvider> all()
  {
    return IIvyExtensionPointManager.instance().getExtensions(LogProvider.class);
  }
  
  List<LogFile> logs();
}

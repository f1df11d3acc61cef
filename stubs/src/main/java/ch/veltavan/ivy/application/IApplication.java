// Stand-in for the engine's applications: an application deployed into the data directory.
package ch.veltavan.ivy.application;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.security.ISecurityContext;

public interface IApplication
{
  /**
   * @return the application of the process model version bound to this thread, or null
   */
  static IApplication current()
  {
    var pmv = IProcessModelVersion.current();
    return pmv == null ? null : pmv.getApplication();
  }

  String getName();

  /**
   * @return the path below which the server serves the application's pages, <code>/&lt;name&gt;</code>
   */
  default String getContextPath()
  {
    return "/" + getName();
  }

  /**
   * @return the security context of the setting <code>Applications.&lt;name&gt;.SecurityContext</code>
   *         (default: <code>default</code>)
   */
  ISecurityContext getSecurityContext();

  /**
   * Binds a process model version (and so its application) to this thread (stand-in API for the
   * server and tests).
   * @param pmv null to unbind
   */
  static void bind(IProcessModelVersion pmv)
  {
    DeployedApplications.bind(pmv);
  }
}

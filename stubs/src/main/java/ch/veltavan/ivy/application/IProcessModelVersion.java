// Stand-in for the engine's applications: a project deployed into an application's folder.
package ch.veltavan.ivy.application;

import java.nio.file.Path;

import ch.veltavan.ivy.application.internal.DeployedApplications;

public interface IProcessModelVersion
{
  /**
   * @return the process model version bound to this thread, or null
   */
  static IProcessModelVersion current()
  {
    return DeployedApplications.current();
  }

  /**
   * @return the project name
   */
  String getName();

  IApplication getApplication();

  /**
   * @return the project folder <code>&lt;data&gt;/applications/&lt;app&gt;/&lt;project&gt;</code>
   */
  Path getProjectDirectory();
}

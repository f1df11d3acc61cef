// Stand-in for the engine's applications: a project deployed into an application's folder.
package ch.veltavan.ivy.application;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.resources.IProject;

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

  /**
   * @return the project folder as workspace project
   */
  IProject getProject();

  /**
   * @return the required process model versions of the same application, as the dependencies of
   *         type <code>iar</code> in the project's <code>pom.xml</code> name them (by artifact id),
   *         and theirs in turn
   */
  List<IProcessModelVersion> getAllRelatedProcessModelVersions(ProcessModelVersionRelation relation);
}

// Stand-in for the Eclipse workspace: a project, here the folder of a deployed project.
package org.eclipse.core.resources;

public interface IProject extends IResource
{
  /**
   * @param path relative to the project, e.g. <code>config/variables.yaml</code>
   * @return the existing file or folder, or null
   */
  IResource findMember(String path);
}

// Stand-in for the Eclipse workspace: a file or folder of a project, here one on disk.
package org.eclipse.core.resources;

import java.net.URI;

public interface IResource
{
  URI getLocationURI();
}

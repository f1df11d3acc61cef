// Stand-in for the engine's content management (CMS): the CMS of a project is its folder <project>/cms,
// the content object /A/B is the file cms/A/B.<extension> (e.g. B.txt for a text, B.png for an image).
package ch.veltavan.ivy.cm.exec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.cm.IContentManagementSystem;

public final class ContentManagement implements IContentManagementSystem
{
  private final Path root;

  private ContentManagement(Path root)
  {
    this.root = root;
  }

  /**
   * @return the CMS of the current process model version, or null if none is bound to this thread
   */
  public static ContentManagement current()
  {
    var pmv = IProcessModelVersion.current();
    return pmv == null ? null : new ContentManagement(pmv.getProjectDirectory().resolve("cms"));
  }

  /**
   * @param path e.g. <code>/Notification/business/Messages/Reminder</code>
   * @return the text of the content object, or null if there is none
   */
  @Override
  public String co(String path)
  {
    var file = file(path);
    try
    {
      return file == null ? null : Files.readString(file);
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }

  /**
   * @return the file of the content object, or null if there is none
   */
  public Path file(String path)
  {
    var co = root.resolve(path.replaceFirst("^/+", ""));
    if (!Files.isDirectory(co.getParent()))
    {
      return null;
    }
    try (var files = Files.newDirectoryStream(co.getParent(), co.getFileName() + ".*"))
    {
      for (var file : files)
      {
        return file;
      }
      return null;
    }
    catch (IOException ex)
    {
      throw new UncheckedIOException(ex);
    }
  }
}

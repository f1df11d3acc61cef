package ch.veltavan.ivy.scripting.objects;

import java.nio.file.Path;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;

/**
 * A file as processes and pages script it: a path below the engine's file area
 * (<code>&lt;DataDirectory&gt;/files</code>) or, for a temporary file, below its scripting temp
 * directory (<code>&lt;DataDirectory&gt;/tmp/scripting</code>).
 */
public class File
{
  private final java.io.File javaFile;

  public File(String path, boolean temporary)
  {
    var dataDirectory = Path.of(IConfiguration.instance().getOrDefault("DataDirectory"));
    var base = temporary ? dataDirectory.resolve("tmp").resolve("scripting") : dataDirectory.resolve("files");
    javaFile = base.resolve(path).toFile();
  }

  public java.io.File getJavaFile()
  {
    return javaFile;
  }
}

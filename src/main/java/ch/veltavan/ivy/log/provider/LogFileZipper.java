/*
 * Writes each distinct log file from the providers into a zip on the given stream, as one entry
 * named after the file. Read or write failures are rethrown unchecked.
 */
package ch.veltavan.ivy.log.provider;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogFileZipper
{

  public static void zipTo(OutputStream os)
  {
    zipTo(os, LogProvider.all());
  }

  static void zipTo(OutputStream os, List<LogProvider> providers)
  {
    try
    {
      // Removing duplicate file names keeps the zip entry names unique.
      var logs = providers.stream()
          .flatMap(t -> t.logs().stream())
          .distinct()
          .toList();
      
      // Closing the zip stream also closes the caller's stream.
      try(ZipOutputStream zs = new ZipOutputStream(os))
      {
        logs.forEach(log -> {
          var zipEntry = new ZipEntry(log.name());
          try
          {
            zs.putNextEntry(zipEntry);
            Files.copy(log.path(), zs);
            zs.closeEntry();
          }
          catch (IOException ex)
          {
            throw new RuntimeException("Could not create zip entry", ex);
          }
        });
      }
    }
    catch (IOException ex)
    {
      throw new RuntimeException("Could not create zip", ex);
    }

  }
}

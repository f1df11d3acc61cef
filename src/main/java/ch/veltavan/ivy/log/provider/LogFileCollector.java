/*
 * Lists the regular files directly inside a log directory as LogFile records that all share one
 * priority, with the main log first and the rest sorted by file name. A missing directory gives an
 * empty list. I/O errors during the walk are rethrown unchecked.
 */
package ch.veltavan.ivy.log.provider;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class LogFileCollector
{
  
  public static List<LogFile> get(Path logDir, int priority)
  {
    return get(logDir, priority, null);
  }

  public static List<LogFile> get(Path logDir, int priority, String mainLogName)
  {
    if (!Files.exists(logDir))
    {
      return List.of();
    }
    // Depth 1 limits the walk to direct entries. The directory itself is dropped by the
    // regular-file filter.
    try (Stream<Path> walker = Files.walk(logDir, 1, FileVisitOption.FOLLOW_LINKS))
    {
      return walker
          .filter(path -> Files.isRegularFile(path))
          .sorted(mainLogFirstSorter(mainLogName))
          .map(t -> LogFile.create(t, priority))
          .toList();
    }
    catch (IOException ex)
    {
      throw new RuntimeException("Could not load log directory files", ex);
    }
  }

  private static Comparator<Path> mainLogFirstSorter(String mainLogName)
  {
    return Comparator.comparing(Path::getFileName, (name1, name2) -> {
        var name1Str = name1.toString();
        var name2Str = name2.toString();
        // With a null main name neither check matches, so the order is purely by name.
        if (name1Str.equals(mainLogName))
        {
          return -1;
        }
        else if (name2Str.equals(mainLogName))
        {
          return +1;
        }
        return name1Str.compareTo(name2Str);
      });
  }
}

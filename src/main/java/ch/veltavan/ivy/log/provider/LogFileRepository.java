/*
 * Merges the log files from all providers into one stream. Files with the same name are kept only
 * once, and the result is ordered by ascending priority. byDate then keeps only the files of one
 * date.
 */
package ch.veltavan.ivy.log.provider;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class LogFileRepository
{
  private final List<LogProvider> logProviders;

  LogFileRepository(List<LogProvider> providers)
  {
    logProviders = providers;
  }

  public static LogFileRepository instance()
  {
    return new LogFileRepository(LogProvider.all());
  }

  public Stream<LogFile> byDate(LocalDate date)
  {
    return all().filter(l -> l.date().isEqual(date));
  }
  
  public Stream<LogFile> all()
  {
    return logProviders.stream()
        .flatMap(t -> t.logs().stream())
        .distinct()
        .sorted(Comparator.comparing(LogFile::priority));
  }
}

/*
 * Finds the engine's log files by reading the file-based appenders of the running Log4j
 * configuration, turning each appender's file name into the absolute directory holding it, and
 * passing each distinct directory to LogFileCollector. A static table maps each supported appender
 * class to a function that reads its file name.
 */
package ch.veltavan.ivy.log.provider.engine;

import ch.veltavan.ivy.log.provider.LogFile;
import ch.veltavan.ivy.log.provider.LogFileCollector;
import ch.veltavan.ivy.log.provider.LogProvider;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.MemoryMappedFileAppender;
import org.apache.logging.log4j.core.appender.RandomAccessFileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.RollingRandomAccessFileAppender;
import org.apache.logging.log4j.core.config.Configuration;

/**
 * Collects the log files of the engine.
 */
public class EngineLogProvider implements LogProvider {

  public static final String MAIN_LOG_NAME = "ivy.log";

  /**
   * Lookup uses the appender's exact runtime class, so a subclass of these appenders is not
   * matched and is skipped.
   */
  private static final Map<Class<? extends Appender>, Function<Appender, String>> APPENDER_TO_PATH = new HashMap<>();
  static {
    APPENDER_TO_PATH.put(RollingRandomAccessFileAppender.class,
            appender -> ((RollingRandomAccessFileAppender) appender).getFileName());
    APPENDER_TO_PATH.put(RandomAccessFileAppender.class,
            appender -> ((RandomAccessFileAppender) appender).getFileName());
    APPENDER_TO_PATH.put(RollingFileAppender.class,
            appender -> ((RollingFileAppender) appender).getFileName());
    APPENDER_TO_PATH.put(FileAppender.class,
            appender -> ((FileAppender) appender).getFileName());
    APPENDER_TO_PATH.put(MemoryMappedFileAppender.class,
            appender -> ((MemoryMappedFileAppender) appender).getFileName());
  }

  @Override
  public List<LogFile> logs() {
    // The cast assumes Log4j core backs LogManager; another implementation makes it throw
    // ClassCastException.
    var loggerContext = (LoggerContext) LogManager.getContext();
    var configuration = loggerContext.getConfiguration();

    // For example, "logs/ivy.log" and "logs/error.log" both resolve to the same absolute logs
    // directory, which distinct() keeps once, so it is scanned only once.
    Stream<Path> paths = configuration.getAppenders().values().stream()
            .filter(appender -> APPENDER_TO_PATH.containsKey(appender.getClass()))
            .map(appender -> APPENDER_TO_PATH.get(appender.getClass()).apply(appender))
            .map(Path::of)
            .map(Path::toAbsolutePath)
            .map(Path::getParent)
            .distinct();

    // Files from every directory are merged into one unmodifiable list.
    return paths.flatMap(path -> LogFileCollector.get(path, 1, MAIN_LOG_NAME).stream())
            .toList();
  }
}

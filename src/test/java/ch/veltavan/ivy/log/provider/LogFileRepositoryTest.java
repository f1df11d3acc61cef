/*
 * Tests how log files are found, described and packed into a zip. The files are found through the
 * active log4j2 appenders and through providers. In the first test, a temporary log4j2.xml is made
 * active through the "ivy.config" system property and LoggingSetup. Logging state belongs to the
 * whole JVM, so the finally block must put the shipped configuration back. The other tests build
 * LogFile values directly or collect files from a temporary directory. Each file is parsed into
 * channel, date and compression flag, the main log is put first, and names seen twice across
 * providers are kept once.
 */
package ch.veltavan.ivy.log.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;

import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.veltavan.ivy.logging.LoggingSetup;
import ch.veltavan.log.Logger;

class LogFileRepositoryTest
{
  @Test
  void engineLogsListedAndZipped(@TempDir Path configDir) throws IOException
  {
    // The shipped config path is read before the property changes, so the finally block can
    // reconfigure log4j back to it.
    var shipped = LoggingSetup.INSTANCE.configFile();
    // formatted puts the temp directory into both appender paths, and turns the %% escapes into
    // single %, so log4j sees the pattern %m%n.
    Files.writeString(configDir.resolve("log4j2.xml"), """
        <Configuration>
          <Appenders>
            <File name="Main" fileName="%1$s/main/ivy.log"><PatternLayout pattern="%%m%%n"/></File>
            <File name="Audit" fileName="%1$s/audit/audit.log"><PatternLayout pattern="%%m%%n"/></File>
          </Appenders>
          <Loggers><Root level="info"><AppenderRef ref="Main"/><AppenderRef ref="Audit"/></Root></Loggers>
        </Configuration>""".formatted(configDir));
    Files.createDirectories(configDir.resolve("audit"));
    // No appender writes this rolled file. The test still expects it listed next to the live
    // audit.log, and byDate finds it by the date in its name.
    Files.writeString(configDir.resolve("audit/audit-2024-03-05.log.gz"), "rolled");
    System.setProperty("ivy.config", configDir.toString());
    try
    {
      LoggingSetup.INSTANCE.setup();
      // Logs one line through the root logger, which now sends it to both the Main and the Audit
      // appender.
      Logger.getLogger(LogFileRepositoryTest.class).info("engine log test");

      var all = LogFileRepository.instance().all().toList();
      assertEquals(Set.of(configDir.resolve("main/ivy.log"), configDir.resolve("audit/audit.log"),
          configDir.resolve("audit/audit-2024-03-05.log.gz")), all.stream().map(LogFile::path).collect(Collectors.toSet()));
      // Only the rolled file has 2024-03-05 in its name. The live files take today's date, as
      // fileNames shows, so they do not match.
      assertEquals(List.of("audit-2024-03-05.log.gz"),
          LogFileRepository.instance().byDate(LocalDate.of(2024, 3, 5)).map(LogFile::name).toList());

      var zip = new ByteArrayOutputStream();
      LogFileZipper.zipTo(zip);
      var entries = new ArrayList<String>();
      try (var in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())))
      {
        for (var entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
        {
          entries.add(entry.getName());
        }
      }
      // The zip must hold one entry per listed file, named by file name and in the same order as
      // all().
      assertEquals(all.stream().map(LogFile::name).toList(), entries);
    }
    finally
    {
      System.clearProperty("ivy.config");
      Configurator.reconfigure(shipped.toUri());
    }
  }

  @Test
  void fileNames()
  {
    // A name of the form channel-yyyy-MM-dd.log.gz gives channel "ivy", date 2024-03-05 and
    // compressed true.
    var rolled = LogFile.create(Path.of("logs/ivy-2024-03-05.log.gz"), 2);
    assertEquals("ivy", rolled.channel());
    assertEquals(LocalDate.of(2024, 3, 5), rolled.date());
    assertTrue(rolled.isCompressed());

    var current = LogFile.create(Path.of("logs/audit.log"), 2);
    assertEquals("audit", current.channel());
    // With no date in the name, the date falls back to today.
    assertEquals(LocalDate.now(), current.date());
    assertFalse(current.isCompressed());

    // A date part that does not parse also gives today, while the .gz suffix still marks the file
    // as compressed.
    var unparseable = LogFile.create(Path.of("logs/ivy-yesterday.log.gz"), 2);
    assertEquals(LocalDate.now(), unparseable.date());
    assertTrue(unparseable.isCompressed());
  }

  @Test
  void mainLogFirstThenByName(@TempDir Path dir) throws IOException
  {
    for (var name : List.of("a.log", "ivy.log", "z.log"))
    {
      Files.writeString(dir.resolve(name), name);
    }
    // The subdirectory must be skipped, since only the three files are expected.
    Files.createDirectory(dir.resolve("sub"));
    // The last argument names the main log, which moves to the front. The other files stay sorted
    // by name, and without that argument plain name order holds.
    assertEquals(List.of("ivy.log", "a.log", "z.log"),
        LogFileCollector.get(dir, 1, "ivy.log").stream().map(LogFile::name).toList());
    assertEquals(List.of("a.log", "ivy.log", "z.log"),
        LogFileCollector.get(dir, 1).stream().map(LogFile::name).toList());
    // A directory that does not exist gives an empty list, not an exception.
    assertEquals(List.of(), LogFileCollector.get(dir.resolve("missing"), 1));
  }

  @Test
  void nameSeenTwiceKeptOnceAndSortedByPriority()
  {
    LogProvider low = () -> List.of(LogFile.create(Path.of("a/x.log"), 5), LogFile.create(Path.of("a/y.log"), 5));
    LogProvider high = () -> List.of(LogFile.create(Path.of("b/x.log"), 1), LogFile.create(Path.of("b/z.log"), 1));
    // x.log comes from both providers, yet only a/x.log is kept. b/z.log, with priority 1, sorts
    // ahead of the priority-5 files.
    var logs = new LogFileRepository(List.of(low, high)).all().toList();
    assertEquals(List.of(Path.of("b/z.log"), Path.of("a/x.log"), Path.of("a/y.log")),
        logs.stream().map(LogFile::path).toList());
  }
}

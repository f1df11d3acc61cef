/*
 * Checks that the config file providers report the Log4j file in use. That is the shipped
 * log4j2.xml by default, and a copy in the directory named by the ivy.config system property after
 * logging setup runs again. The finally block clears the property and reconfigures Log4j from the
 * shipped file, so later tests log as before.
 */
package ch.veltavan.ivy.log.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.logging.log4j.core.config.Configurator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.veltavan.ivy.configuration.file.provider.ConfigFile;
import ch.veltavan.ivy.configuration.file.provider.ConfigFileProvider;
import ch.veltavan.ivy.extension.IIvyExtensionPointManager;
import ch.veltavan.ivy.logging.LoggingSetup;

class LogConfigFileProviderTest
{
  @Test
  void configFileInUse(@TempDir Path configDir) throws IOException
  {
    var shipped = LoggingSetup.INSTANCE.configFile();
    assertEquals(List.of(new ConfigFile(shipped)), configs());
    assertEquals("log4j2.xml", shipped.getFileName().toString());

    var own = configDir.resolve("log4j2.xml");
    Files.copy(shipped, own);
    System.setProperty("ivy.config", configDir.toString());
    try
    {
      LoggingSetup.INSTANCE.setup();
      assertEquals(List.of(new ConfigFile(own)), configs());
    }
    finally
    {
      System.clearProperty("ivy.config");
      Configurator.reconfigure(shipped.toUri());
    }
  }

  private static List<ConfigFile> configs()
  {
    // Gathers the config files of every registered ConfigFileProvider into one list.
    return IIvyExtensionPointManager.instance().getExtensions(ConfigFileProvider.class).stream()
        .flatMap(provider -> provider.configs().stream()).toList();
  }
}

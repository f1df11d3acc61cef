package ch.veltavan.ivy.logging;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The engine's log4j2 setup: the log4j2.xml of the configuration directory (system property
 * <code>ivy.config</code>) where there is one, else the one shipped with the engine.
 */
public enum LoggingSetup
{
  INSTANCE;

  public static final String CONFIG_FILE_NAME = "log4j2.xml";

  public void setup()
  {
    var configDir = System.getProperty("ivy.config");
    if (configDir != null && Files.isRegularFile(Path.of(configDir, CONFIG_FILE_NAME)))
    {
      Configurator.reconfigure(Path.of(configDir, CONFIG_FILE_NAME).toUri());
    }
  }

  /**
   * @return the log4j2 configuration file in use
   */
  public Path configFile()
  {
    var context = (LoggerContext) LogManager.getContext(false);
    var file = context.getConfiguration().getConfigurationSource().getFile();
    return file == null ? null : file.toPath();
  }
}

/*
 * Returns the logging setup's configuration file as the only entry of a list, with a fixed
 * priority of 10.
 */
package ch.veltavan.ivy.log.config;

import ch.veltavan.ivy.configuration.file.provider.ConfigFile;
import ch.veltavan.ivy.configuration.file.provider.ConfigFileProvider;
import ch.veltavan.ivy.logging.LoggingSetup;

import java.util.List;

/**
 * Provides the logging configuration file of the {@link LoggingSetup}.
 */
public class LogConfigFileProvider implements ConfigFileProvider
{

  @Override
  public List<ConfigFile> configs()
  {
    // A new immutable list is built on each call from the setup's current config file.
    return List.of(ConfigFile.create(LoggingSetup.INSTANCE.configFile()));
  }

  @Override
  public int getPriority()
  {
    return 10;
  }
}

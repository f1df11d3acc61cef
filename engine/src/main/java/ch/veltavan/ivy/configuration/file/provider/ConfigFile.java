package ch.veltavan.ivy.configuration.file.provider;

import java.nio.file.Path;

/**
 * A configuration file of the engine.
 */
public record ConfigFile(Path path)
{
  public static ConfigFile create(Path path)
  {
    return new ConfigFile(path);
  }
}

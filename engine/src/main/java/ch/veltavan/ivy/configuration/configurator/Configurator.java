package ch.veltavan.ivy.configuration.configurator;

import java.net.URL;

/**
 * Describes the settings of a configurable part of the engine.
 */
public interface Configurator
{
  /**
   * @return the reference YAML: every setting of the part with its default value, or null if there is none
   */
  URL configYaml();
}

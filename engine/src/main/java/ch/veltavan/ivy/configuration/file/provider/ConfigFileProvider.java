package ch.veltavan.ivy.configuration.file.provider;

import java.util.List;

/**
 * Extension point; lists configuration files of the engine.
 */
public interface ConfigFileProvider
{
  List<ConfigFile> configs();

  int getPriority();
}

// Stand-in for the engine's configuration: ivy.yaml of the directory named by -Divy.config, keys flattened with dots.
package ch.veltavan.ivy.configuration.restricted;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.yaml.snakeyaml.Yaml;

/**
 * Settings of the engine: the <code>ivy.yaml</code> of the configuration directory (system property
 * <code>ivy.config</code>) over the engine's defaults (<code>ivy-defaults.yaml</code>). The file is
 * read again when the configuration directory changes.
 */
public interface IConfiguration
{
  static IConfiguration instance()
  {
    return YamlConfiguration.current();
  }

  /**
   * @param key e.g. <code>REST.Servlet.Deployment</code>
   * @return the value, or null if neither ivy.yaml nor the defaults have it
   */
  String getOrDefault(String key);

  /**
   * @param type int or boolean
   */
  default <T> T getOrDefault(String key, Class<T> type)
  {
    var value = getOrDefault(key);
    if (value == null)
    {
      return null;
    }
    return (T) (type == boolean.class ? Boolean.valueOf(value) : Integer.valueOf(value));
  }

  /**
   * Overrides a value in memory (stand-in API for tests).
   */
  void set(String key, String value);

  /**
   * @return the names directly below the key, e.g. the security contexts below
   *         <code>SecurityContexts</code>
   */
  Set<String> children(String key);

  final class YamlConfiguration implements IConfiguration
  {
    private static YamlConfiguration current;
    private final String configDir;
    private final Map<String, String> values = new LinkedHashMap<>();

    private YamlConfiguration(String configDir)
    {
      this.configDir = configDir;
      try (var defaults = YamlConfiguration.class.getResourceAsStream("/ivy-defaults.yaml"))
      {
        load(defaults);
        var file = configDir == null ? null : Path.of(configDir, "ivy.yaml");
        if (file != null && Files.exists(file))
        {
          try (var in = Files.newInputStream(file))
          {
            load(in);
          }
        }
      }
      catch (IOException ex)
      {
        throw new UncheckedIOException(ex);
      }
    }

    static synchronized YamlConfiguration current()
    {
      var configDir = System.getProperty("ivy.config");
      if (current == null || !java.util.Objects.equals(current.configDir, configDir))
      {
        current = new YamlConfiguration(configDir);
      }
      return current;
    }

    private void load(InputStream in)
    {
      Map<String, Object> yaml = new Yaml().load(in);
      flatten("", yaml);
    }

    private void flatten(String prefix, Map<String, Object> yaml)
    {
      if (yaml == null)
      {
        return;
      }
      yaml.forEach((key, value) -> {
        if (value instanceof Map<?, ?> map)
        {
          flatten(prefix + key + ".", (Map<String, Object>) map);
        }
        else
        {
          values.put(prefix + key, value == null ? null : String.valueOf(value));
        }
      });
    }

    @Override
    public synchronized String getOrDefault(String key)
    {
      return values.get(key);
    }

    @Override
    public synchronized void set(String key, String value)
    {
      values.put(key, value);
    }

    @Override
    public synchronized Set<String> children(String key)
    {
      var children = new TreeSet<String>();
      values.keySet().stream()
          .filter(name -> name.startsWith(key + "."))
          .forEach(name -> children.add(name.substring(key.length() + 1).split("\\.")[0]));
      return children;
    }
  }
}

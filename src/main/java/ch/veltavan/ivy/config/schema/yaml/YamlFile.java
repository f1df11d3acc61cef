/*
 * Identifies a YAML config file by name, optionally narrowed to a sub schema; its methods derive
 * related files from that pair.
 */
package ch.veltavan.ivy.config.schema.yaml;

import java.nio.file.Path;

/**
 * Identify a YAML config file
 * @param name file name e.g. `ivy.yaml`
 * @param subSchema root of the sub schema
 */
public record YamlFile(String name, String subSchema) {

  public static final YamlFile IVY = new YamlFile("ivy.yaml");
  public static final YamlFile APP = new YamlFile("app.yaml");

  /**
   * Keeps only the last path element, so directories are dropped.
   */
  public static YamlFile of(Path path) {
    if (path == null) {
      return null;
    }
    return new YamlFile(path.getFileName().toString());
  }

  public YamlFile(String name) {
    this(name, null);
  }

  public YamlFile addSub(String sub) {
    return new YamlFile(name(), sub);
  }

  /**
   * Cuts at the last dot, e.g. "app.yaml" gives "app"; a name without a dot is returned whole.
   */
  public String cutExtension() {
    var separator = name().lastIndexOf(".");
    if (separator < 0) {
      return name();
    }
    return name().substring(0, separator);
  }

  /**
   * Names the result after the sub schema itself, dropping the original file name.
   */
  public YamlFile subSchemaFile() {
    if (subSchema() == null) {
      return this;
    }
    return new YamlFile(subSchema());
  }

  public YamlFile mainFile() {
    return new YamlFile(name(), null);
  }
}

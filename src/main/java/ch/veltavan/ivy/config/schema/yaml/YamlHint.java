package ch.veltavan.ivy.config.schema.yaml;

/**
 * Class to store hints used in the schema
 */
public interface YamlHint {

  /**
   * The leading newline puts the marker on its own line wherever it is appended.
   */
  String RESTART = "\n[restart required]";
}

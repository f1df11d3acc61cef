package ch.veltavan.ivy.config.schema.yaml;

/**
 * Extension point; contributors are matched to a YAML file by its main file.
 */
public interface SchemaContributor {

  /**
   * Name of the main YAML file (e.g. `ivy.yaml` or `app.yaml`)
   * @return  a name incl. sub names
   */
  YamlFile yaml();

  /**
   * Root of the YAML schema
   */
  Class<?> schema();

}

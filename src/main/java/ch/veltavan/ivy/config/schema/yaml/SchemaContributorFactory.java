package ch.veltavan.ivy.config.schema.yaml;

import ch.veltavan.ivy.extension.IIvyExtensionPointManager;

import java.util.List;
import java.util.Objects;

public class SchemaContributorFactory {

  private SchemaContributorFactory() {
  }

  public static List<SchemaContributor> all() {
    return IIvyExtensionPointManager.instance().getExtensions(SchemaContributor.class);
  }

  public static List<SchemaContributor> forYaml(YamlFile yaml) {
    // The sub schemas of both files are dropped before comparing, so the contributors of a file's
    // sub schema are those of its main file.
    return all().stream().filter(contrib -> Objects.equals(contrib.yaml().mainFile(), yaml == null ? null : yaml.mainFile())).toList();
  }

}

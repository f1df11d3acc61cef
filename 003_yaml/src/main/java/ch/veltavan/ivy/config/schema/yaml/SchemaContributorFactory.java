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
    // The contributor's sub schema is dropped before comparing, so a file that has a sub schema
    // never matches.
    return all().stream().filter(contrib -> Objects.equals(contrib.yaml().mainFile(), yaml)).toList();
  }

}

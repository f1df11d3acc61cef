/*
 * Registers MicrosoftTeamsSchema as the schema for the named JSON sub-file of the IVY YAML file.
 */
package ch.veltavan.ivy.notification.microsoft.teams.config;

import ch.veltavan.ivy.config.schema.yaml.SchemaContributor;
import ch.veltavan.ivy.config.schema.yaml.YamlFile;

public class MicrosoftTeamsSchemaContributor implements SchemaContributor {

  @Override
  public YamlFile yaml() {
    return YamlFile.IVY.addSub("notification-channel-microsoft-teams.json");
  }

  @Override
  public Class<?> schema() {
    return MicrosoftTeamsSchema.class;
  }
}

/*
 * Checks that the factory gives exactly one schema contributor, of the imported contributor class,
 * for the ivy YAML file.
 */
package ch.veltavan.ivy.config.schema.yaml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import ch.veltavan.ivy.notification.microsoft.teams.config.MicrosoftTeamsSchemaContributor;

class SchemaContributorFactoryTest
{
  @Test
  void contributorsOfIvyYaml()
  {
    var contributors = SchemaContributorFactory.forYaml(YamlFile.IVY);
    assertEquals(List.of(MicrosoftTeamsSchemaContributor.class), contributors.stream().map(Object::getClass).toList());
    // The contributor's YAML names its own JSON sub-schema file. Asking the factory with that YAML
    // returns the same single contributor class.
    assertEquals("notification-channel-microsoft-teams.json", contributors.get(0).yaml().subSchemaFile().name());
    assertEquals(List.of(MicrosoftTeamsSchemaContributor.class),
        SchemaContributorFactory.forYaml(contributors.get(0).yaml()).stream().map(Object::getClass).toList());
  }
}

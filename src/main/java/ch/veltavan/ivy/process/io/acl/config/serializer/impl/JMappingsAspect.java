/*
 * Converts mapping-table aspects between the raw string held in a node's config and a structured
 * JSON field. toJson parses the raw text with MappingsConverter, wraps the entries in Mappings and
 * writes them under the aspect name. fromJson reads Mappings from JSON, turns them back into raw
 * text with MappingsConverter.toAspect and stores that in the node's config map.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.process.acl.element.value.MappingsConverter;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JMappings;
import ch.veltavan.ivy.process.io.config.aspects.AspectsService;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.ivy.process.model.element.activity.EMail;
import ch.veltavan.ivy.process.model.element.value.Mappings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

public class JMappingsAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if (AspectsService.isMappingTable(config.name)) {
      // EMail nodes are turned down even when the name is a mapping table, so only non-EMail nodes
      // reach this serializer.
      if (!(config.node instanceof EMail)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String rawMappings, NodeWriter parent) {
    var mappings = MappingsConverter.parse(rawMappings);
    new JMappings().toJson(new Mappings(mappings))
            .ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    // If JMappings yields nothing, the config map is not written, so the stored aspect keeps its
    // previous value.
    new JMappings().toValue(value)
            .map(MappingsConverter::toAspect)
            .ifPresent(rawMappings -> new ConfigMap(config.node)
                    .write(Map.of(config.name, rawMappings)));
  }

}

/*
 * Maps a fixed set of on/off settings between the text stored in the node's config map and a JSON
 * boolean, choosing them by key name alone on any node type.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class JBooleanAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    return BOOLEAN_FIELDS.contains(config.name);
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    
    // parseBoolean ignores case and yields false for anything but "true", so an empty or missing
    // value is written as false.
    boolean bool = Boolean.parseBoolean(value);
    parent.field(config.name).write(JsonNodeFactory.instance.booleanNode(bool));
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    if (json == null) {
      return;
    }
    // Only a JSON boolean is accepted; a string such as "true" or a number is skipped and the
    // stored value stays as it was. An accepted value is stored as text, so true becomes "true".
    if (json.isBoolean()) {
      Optional.of(json.asBoolean())
        .map(String::valueOf)
        .ifPresent(bool -> new ConfigMap(config.node).write(Map.of(config.name, bool)));
    }
  }
  
  private static final List<String> BOOLEAN_FIELDS = List.of("sudo",
          Aspects.REQUEST_ENABLED,
          Aspects.SHOW_IN_START_LIST,
          Aspects.PERSIST,
          Aspects.TRIGGER_ENABLED);
}

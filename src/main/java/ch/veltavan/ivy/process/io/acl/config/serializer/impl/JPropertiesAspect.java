/*
 * Converts property-valued aspects between their raw string and JSON. The raw text is wrapped in a
 * PropertyBasedValueObject for JPropertiesValueObject to render under the aspect name. On the way
 * back, the parsed object's raw value is stored in the node's config map.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JPropertiesValueObject;
import ch.veltavan.ivy.process.io.config.aspects.AspectsService;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

public class JPropertiesAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    // Only the aspect name is checked, so this accepts the name on any node type.
    return AspectsService.isPropertyValued(config.name);
  }

  @Override
  public void toJson(ConfKey config, String propsRaw, NodeWriter parent) {
    var vo = new PropertyBasedValueObject(propsRaw);
    new JPropertiesValueObject().toJson(vo)
            .ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    new JPropertiesValueObject().toValue(value)
            .ifPresent(vo -> new ConfigMap(config.node)
                    .write(Map.of(config.name, vo.getRawValue())));
  }

}

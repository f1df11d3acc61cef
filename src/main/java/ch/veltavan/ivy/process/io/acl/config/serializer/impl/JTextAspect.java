/*
 * Fallback serializer that treats any aspect as text. toJson writes a non-blank value as a text
 * field under the aspect name. fromJson reads the text through JMultiText and stores it in the
 * node's config map.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serialize / Deserialize an aspect that holds 0..many multi line texts
 */
public class JTextAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    // a catchall that accepts every aspect
    return true;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    // Null, empty and whitespace-only values produce no field at all.
    if (StringUtils.isBlank(value)) {
      return;
    }
    parent.setText(config.name, value);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    // When JMultiText yields nothing, the config map is not written and keeps its previous value.
    new JMultiText().toValue(json)
    .ifPresent(text -> new ConfigMap(config.node)
        .write(Map.of(config.name, text)));
  }
}

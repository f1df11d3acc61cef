/*
 * Converts the raw body macro of a REST client call between its stored string and JSON. toJson
 * wraps the raw text in a MacroExpression and lets JMacroExpression render it under the aspect's
 * own field name. fromJson parses the JSON back and stores the macro's raw text in the node's
 * config map under that same name.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JMacroExpression;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * Provides serialization of macros.
 */
public class JMacroAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    return isMacroAspect(config);
  }

  private static boolean isMacroAspect(ConfKey config) {
    // Both checks are needed: the raw-body aspect name on a node that is not a RestClientCall
    // returns false.
    if (config.node instanceof RestClientCall && config.name.equals(Aspects.RestClientCall.BODY_RAW)) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String macro, NodeWriter parent) {
    // When the converter yields an empty Optional, no field for this aspect is written to the
    // parent.
    new JMacroExpression().toJson(new MacroExpression(macro))
            .ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode jMacro) {
    new JMacroExpression().toValue(jMacro)
            .ifPresent(macro -> new ConfigMap(config.node)
                    .write(Map.of(config.name, macro.getRawMacro())));
  }

}

/*
 * Serializes the case configuration of a CaseModifier element under the JSON key "case" and reads
 * it back. supports accepts the internal aspect name and "case", but only on CaseModifier nodes,
 * and the cast in modifier relies on that check. toJson ignores the raw aspect string and converts
 * the element's current case config. fromJson replaces the config only when JCaseConfig produces a
 * value.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.wf.JCaseConfig;
import ch.veltavan.ivy.process.model.element.CaseModifier;

import com.fasterxml.jackson.databind.JsonNode;

public class JCaseDataAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if (config.node instanceof CaseModifier
            && (config.name.equals(Aspects.CASE_DATA) || config.name.equals("case"))) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String rawAspect, NodeWriter parent) {
    // The raw aspect is ignored; the config is read from the element itself.
    new JCaseConfig()
            .canControlBusinessCaseAttach(config.node)
            .toJson(modifier(config).getCaseConfig())
            .ifPresent(parent.field("case")::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    // When the JSON cannot be converted, the element's existing case config is left unchanged.
    new JCaseConfig()
            .toValue(value)
            .ifPresent(modifier(config)::setCaseConfig);
  }

  private static CaseModifier modifier(ConfKey config) {
    return (CaseModifier) config.node;
  }
}

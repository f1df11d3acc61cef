/*
 * Maps the responsibility aspect to a "responsible" JSON text field and back. supports matches by
 * name only, so this applies to any node type. toJson writes the raw string unless it is blank.
 * fromJson reads multi-text JSON and stores it through ConfigMap under the internal aspect name,
 * not under "responsible".
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("restriction")
public class JRoleAspect implements ConfigAspectSerializer {

  /**
   * This is the JSON key written by toJson. supports also accepts it, so incoming JSON under this
   * key reaches fromJson.
   */
  public static final String RESPONSIBLE = "responsible";

  @Override
  public boolean supports(ConfKey config) {
    if (!config.name.equals(Aspects.RESPONSIBILITY) && !config.name.equals(RESPONSIBLE)) {
      return false;
    }
    return true;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    if (StringUtils.isBlank(value)) {
      return;
    }
    parent.setText(RESPONSIBLE, value);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    // Nothing is written when JMultiText yields no value.
    new JMultiText()
            .toValue(json)
            .ifPresent(text -> new ConfigMap(config.node)
                    .write(Map.of(Aspects.RESPONSIBILITY, text)));
  }
}

/*
 * Serializes two dialog-call aspects to JSON under the aspect's own name and reads them back as
 * text. supports decides by name alone, for any node type. toJson writes the raw value with
 * writeFirst, and fromJson hands the JSON to JTextAspect.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JTextAspect;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class JHdCallAspects implements ConfigAspectSerializer {

  private static final List<String> HD_CALL_ASPECTS = List.of(
          Aspects.USER_DIALOG_ID,
          Aspects.USER_DIALOG_START);

  @Override
  public boolean supports(ConfKey config) {
    return HD_CALL_ASPECTS.contains(config.name);
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    // An empty or whitespace-only value adds no field at all, so the JSON leaves the aspect out.
    if (value.isBlank()) {
      return;
    }
    parent.field(config.name).writeFirst(value);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    new JTextAspect().fromJson(config, json);
  }
}

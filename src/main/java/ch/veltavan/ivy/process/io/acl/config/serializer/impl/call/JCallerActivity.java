/*
 * Serializes the request mappings of a process caller activity into one JSON object named call and
 * reads them back. toJson renders the caller's parameter mappings with JMappingCode and merges
 * them into any existing call object on the parent. fromJson only acts on the name call and sets
 * the parsed mappings on the caller.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JMappingCode;
import ch.veltavan.ivy.process.model.element.activity.ProcessCaller;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class JCallerActivity implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if (config.node instanceof ProcessCaller
            && isRequest(config.name)) {
      return true;
    }
    return false;
  }

  private static boolean isRequest(String name) {
    // Accepts call and any name in the three request groups; a name matching none of them returns
    // false.
    if (!"call".equals(name)
            && !CallAspect.REQUEST_PARAMS.contains(name)
            && !CallAspect.REQUEST_MAP.contains(name)
            && !CallAspect.REQUEST_CODE.contains(name)) {
      return false;
    }
    return true;
  }

  /**
   * Renders the request mappings of the call.
   */
  @Override
  public void toJson(ConfKey config, String raw, NodeWriter parent) {
    var caller = caller(config);
    var request = NodeWriter.appendOrCreate(parent.jNode.get("call"));
    // Request declaration names are accepted but add nothing here; only mapping and code names
    // merge in the mappings.
    if (CallAspect.REQUEST_MAP.contains(config.name)
            || CallAspect.REQUEST_CODE.contains(config.name)) {
      new JMappingCode().toJsonObj(caller.getParameters())
              .ifPresent(request::setAll);
    }
    // Written back whenever the writer holds JSON, for every accepted name.
    request.getJson().ifPresent(parent.field("call")::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    var caller = caller(config);
    // Raw request aspect names pass supports but are ignored here; only the structured call object
    // is read.
    if ("call".equals(config.name)) {
      new JMappingCode().toValue(value).ifPresent(caller::setParameters);
    }
  }

  private ProcessCaller caller(ConfKey config) {
    return (ProcessCaller) config.node;
  }

  private interface CallAspect {
    List<String> REQUEST_PARAMS = List.of(
            Aspects.REQUEST_ACTION_DECL);

    List<String> REQUEST_MAP = List.of(
            Aspects.REQUEST_MAPPING_ACTION);

    List<String> REQUEST_CODE = List.of(
            Aspects.REQUEST_ACTION_CODE);
  }
}

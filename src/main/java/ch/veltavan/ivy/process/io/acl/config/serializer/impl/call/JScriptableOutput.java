/*
 * Maps the response and output aspects of a ScriptableOutput element to one JSON "output" field
 * and back. supports needs both the node type and a name that isResponse accepts, and scriptable's
 * cast depends on that. toJson ignores the raw string and reads the element's current output. It
 * adds only the part that matches the aspect to whatever "output" object parent already holds.
 * fromJson acts only on "output" and keeps the element's existing mappings or code wherever the
 * incoming value leaves them empty.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JMappingCode;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.element.value.Mappings;
import ch.veltavan.ivy.process.model.value.MappingCode;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

public class JScriptableOutput implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if (config.node instanceof ScriptableOutput && isResponse(config.name)) {
      return true;
    }
    return false;
  }

  /**
   * Accepts the literal "output" and every name listed in CallAspect.
   */
  private static boolean isResponse(String name) {
    if (("output").equals(name)
            || CallAspect.RESPONSE_PARAMS.contains(name)
            || CallAspect.RESPONSE_MAP.contains(name)
            || CallAspect.RESPONSE_CODE.contains(name)) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String raw, NodeWriter parent) {
    ScriptableOutput scriptable = scriptable(config);
    // The "output" node already present in parent, if any, is passed in, so fields written by an
    // earlier response aspect are carried into this write.
    var output = NodeWriter.appendOrCreate(parent.jNode.get("output"));

    var mapper = new JMappingCode();
    // For a mapping aspect the code is blanked before conversion, so only the mappings are
    // written. For a code aspect the mappings are emptied instead. A RESPONSE_PARAMS name or
    // "output" matches neither branch and only rewrites the existing output.
    if (CallAspect.RESPONSE_MAP.contains(config.name)) {
      mapper.toJsonObj(scriptable.getOutput().setCode(""))
            .ifPresent(output::setAll);
    }

    if (CallAspect.RESPONSE_CODE.contains(config.name)) {
      mapper.toJsonObj(scriptable.getOutput().setMappings(Mappings.EMPTY))
            .ifPresent(output::setAll);
    }
    output.getJson().ifPresent(parent.field("output")::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    ScriptableOutput scriptable = scriptable(config);
    if ("output".equals(config.name)) {
      Optional<MappingCode> mapCode = new JMappingCode().toValue(value);
      if (mapCode.isPresent()) {
        mapCode = mapCode.map(current -> merge(scriptable.getOutput(), current));
      }
      mapCode.ifPresent(scriptable::setOutput);
    }
  }

  /**
   * Each part of b that is empty is filled from a. Example: a has mappings {x} and code "c", b has
   * no mappings and code "d"; the result has mappings {x} and code "d".
   */
  private static MappingCode merge(MappingCode a, MappingCode b) {
    if (b.getMappings().isEmpty() && !a.getMappings().isEmpty()) {
      b = b.setMappings(a.getMappings());
    }
    if (b.getCode().isEmpty() && !a.getCode().isEmpty()) {
      b = b.setCode(a.getCode());
    }
    return b;
  }

  private ScriptableOutput scriptable(ConfKey config) {
    return (ScriptableOutput) config.node;
  }

  /**
   * Groups the aspect names by the part of the output they carry; isResponse and toJson test
   * membership in these lists.
   */
  private interface CallAspect {
    List<String> RESPONSE_PARAMS = List.of(Aspects.RESPONSE_ACTION_DECL);
    List<String> RESPONSE_MAP = List.of(Aspects.RESPONSE_MAPPING_ACTION, Aspects.ACTION_TABLE);
    List<String> RESPONSE_CODE = List.of(Aspects.RESPONSE_ACTION_CODE, Aspects.ACTION_CODE);
  }
}

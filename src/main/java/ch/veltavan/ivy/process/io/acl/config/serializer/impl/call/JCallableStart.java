/*
 * Maps many raw aspects of callable starts onto the call signature name and two structured JSON
 * objects, input and result. Each toJson call handles one aspect name but starts from the parent's
 * existing input and result nodes, so calls for several aspects of the same node can build up the
 * same objects. fromJson handles the signature names and the input and result objects. It rebuilds
 * the signature step by step from the node's current one and sets it back at the end; mappings are
 * set directly on the node.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JMappingCode;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventMapping;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventResultMapping;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Converts callable UI aspects of a callable start.
 * works by reading and setting the combined {@link CallableStartEventMapping#getSignature()}
 * with the individual (altered) 'aspect changes' while manipulating ui data
 */
public class JCallableStart implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    // Input aspects need a CallableStartEventMapping node; result aspects additionally need a
    // CallableStartEventResultMapping node.
    return isCallable(config) || providesResult(config);
  }

  private static boolean isCallable(ConfKey config) {
    if (config.node instanceof CallableStartEventMapping) {
      if (CallAspect.SIGNATURE.contains(config.name)
              || CallAspect.IN_PARAMS.contains(config.name)
              || CallAspect.IN_MAP.contains(config.name)
              || CallAspect.IN_CODE.contains(config.name)
              || "input".equals(config.name) // virtual field for structured ui
              ) {
        return true;
      }
    }
    return false;
  }

  private static boolean providesResult(ConfKey config) {
    if (config.node instanceof CallableStartEventResultMapping) {
      if (CallAspect.OUT_PARAMS.contains(config.name)
              || CallAspect.OUT_MAP.contains(config.name)
              || CallAspect.OUT_CODE.contains(config.name)
              || "result".equals(config.name) // virtual field for structured ui
              ) {
        return true;
      }
    }
    return false;
  }

  // to JSON : render variables + mappings
  @Override
  public void toJson(ConfKey config, String raw, NodeWriter parent) {
    var callable = callable(config);
    var signature = callable.getSignature();
    // A null, empty or blank signature name writes nothing.
    if (CallAspect.SIGNATURE.contains(config.name)
            && StringUtils.isNotBlank(signature.getName())) {
      parent.field(Aspects.CALL_SIGNATURE).writeFirst(signature.getName());
    }

    // Passes the parent's current input node, or null when it has none yet, so fields from earlier
    // aspects can be combined with this one.
    var in = NodeWriter.appendOrCreate(parent.jNode.get("input"));
    if (CallAspect.IN_PARAMS.contains(config.name)) {
      new JVariableDescs().toJson(signature.getInputParameters())
              .ifPresent(in.field("params")::writeFirst);
    }
    if (CallAspect.IN_MAP.contains(config.name)
            || CallAspect.IN_CODE.contains(config.name)) {
      // Mapping-table and code aspects both render the same parameter mappings, whose fields are
      // merged into the input object.
      new JMappingCode().toJsonObj(callable.getParameterMappings())
              .ifPresent(in::setAll);
    }
    // This runs for every accepted aspect name, not only input ones, so any input JSON the writer
    // holds is written back on each call.
    in.getJson().ifPresent(parent.field("input")::write);

    var result = NodeWriter.appendOrCreate(parent.jNode.get("result"));
    if (CallAspect.OUT_PARAMS.contains(config.name)) {
      new JVariableDescs().toJson(signature.getOutputParameters())
              .ifPresent(result.field("params")::write);
    }
    if (CallAspect.OUT_MAP.contains(config.name)
            || CallAspect.OUT_CODE.contains(config.name)) {
      new JMappingCode().toJsonObj(
              ((CallableStartEventResultMapping) callable).getResultMappings())
              .ifPresent(result::setAll);
    }
    // Like the input object, the result object is written back whenever the writer holds JSON,
    // whatever the aspect name.
    result.getJson().ifPresent(parent.field("result")::write);
  }

  // from JSON : merge JSON signature with existing aspect values
  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    var callable = callable(config);
    var signature = callable.getSignature();
    if (CallAspect.SIGNATURE.contains(config.name)) {
      // Only a textual JSON value renames the signature; null or non-text values keep the current
      // name.
      var name = Optional.ofNullable(value)
              .filter(JsonNode::isTextual)
              .map(JsonNode::asText);
      if (name.isPresent()) {
        signature = signature.setName(name.get());
      }
    }
    if ("input".equals(config.name)) {
      // Input parameters are replaced only when JVariableDescs yields a value; otherwise the
      // signature keeps its current ones.
      var params = new JVariableDescs().toValue(value.get("params"));
      if (params.isPresent()) {
        signature = signature.setInputParameters(params.get());
      }
      // Mappings are parsed from the whole input object, the same object that carries params.
      new JMappingCode().toValue(value)
              .ifPresent(callable::setParameterMappings);
    }
    if ("result".equals(config.name)) {
      var params = new JVariableDescs().toValue(value.get("params"));
      if (params.isPresent()) {
        signature = signature.setOutputParameters(params.get());
      }
      // supports accepts the name result only on a CallableStartEventResultMapping, which is what
      // this cast relies on.
      var resultEvent = (CallableStartEventResultMapping)callable;
      new JMappingCode().toValue(value)
              .ifPresent(resultEvent::setResultMappings);
    }
    // Each setter's return value was kept, and only this call stores it on the node, so a fromJson
    // for one part leaves the other parts of the signature as they were.
    callable.setSignature(signature);
  }

  private CallableStartEventMapping callable(ConfKey config) {
    return (CallableStartEventMapping) config.node;
  }

  /**
   * Groups raw aspect names by the part of the call they affect; a name's group decides which JSON
   * field it is rendered into or read from.
   */
  private interface CallAspect {

    List<String> SIGNATURE = List.of(
            Aspects.CALL_SIGNATURE,
            Aspects.USER_DIALOG_METHOD_NAME);

    List<String> IN_PARAMS = List.of(
            Aspects.INPUT_PARAMETER_DECL,
            Aspects.INPUT_PARAMETER_INFO,
            Aspects.USER_DIALOG_METHOD_IN_PARAMETER_DECL);

    List<String> IN_MAP = List.of(
            Aspects.INPUT_PARAMETER_TABLE,
            Aspects.USER_DIALOG_METHOD_IN_PARAMETER_MAP_ACTION);

    List<String> IN_CODE = List.of(
            Aspects.INPUT_PARAMETER_CODE,
            Aspects.USER_DIALOG_IN_ACTION_CODE,
            Aspects.ACTION_CODE);

    List<String> OUT_PARAMS = List.of(
            Aspects.OUTPUT_PARAMETER_DECL,
            Aspects.OUTPUT_PARAMETER_INFO,
            Aspects.USER_DIALOG_METHOD_OUT_PARAMETER_DECL);

    List<String> OUT_MAP = List.of(
            Aspects.OUTPUT_PARAMETER_TABLE,
            Aspects.USER_DIALOG_METHOD_OUT_PARAMETER_MAP_ACTION);

    List<String> OUT_CODE = List.of(
            Aspects.OUTPUT_PARAMETER_CODE,
            Aspects.USER_DIALOG_OUT_ACTION_CODE);
  }

}

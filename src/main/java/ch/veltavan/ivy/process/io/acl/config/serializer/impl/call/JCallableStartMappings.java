/*
 * Serializes a callable start's signature name and its input and result parameter declarations as
 * flat JSON fields, without mappings or code. toJson writes the name under the call-signature
 * aspect and the parameter lists under inParams and resultParams. fromJson updates the node's
 * current signature one part at a time and stores it back. The two list field names are also
 * aspect names that supports accepts, so JSON written here can be read back under the same keys.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEvent;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventMapping;
import ch.veltavan.ivy.process.model.element.event.start.CallableStartEventResultMapping;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class JCallableStartMappings implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    return isCallable(config) || providesResult(config);
  }

  private static boolean isCallable(ConfKey config) {
    if (config.node instanceof CallableStartEventMapping) {
      if (CallAspect.SIGNATURE.contains(config.name)
              || CallAspect.IN_PARAMS.contains(config.name)) {
        return true;
      }
    }
    return false;
  }

  private static boolean providesResult(ConfKey config) {
    if (config.node instanceof CallableStartEventResultMapping) {
      if (CallAspect.OUT_PARAMS.contains(config.name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Renders the call signature name and its input/result parameters.
   */
  @Override
  public void toJson(ConfKey config, String raw, NodeWriter parent) {
    var signature = callable(config).getSignature();
    // A null, empty or blank signature name writes nothing, so an unnamed signature produces no
    // field.
    if (CallAspect.SIGNATURE.contains(config.name)
            && StringUtils.isNotBlank(signature.getName())) {
      parent.field(Aspects.CALL_SIGNATURE).write(signature.getName());
    }
    // Every IN_PARAMS name, including the raw declaration aspects, writes to the same inParams
    // field.
    if (CallAspect.IN_PARAMS.contains(config.name)) {
      new JVariableDescs().toJson(signature.getInputParameters())
              .ifPresent(parent.field("inParams")::write);
    }
    if (CallAspect.OUT_PARAMS.contains(config.name)) {
      new JVariableDescs().toJson(signature.getOutputParameters())
              .ifPresent(parent.field("resultParams")::write);
    }
  }

  @Override
  public void fromJson(ConfKey config, JsonNode value) {
    var callable = callable(config);
    var signature = callable.getSignature();
    if (CallAspect.SIGNATURE.contains(config.name)) {
      // Only a textual value renames the signature; any other value keeps the current name.
      var name = Optional.ofNullable(value)
              .filter(JsonNode::isTextual)
              .map(JsonNode::asText);
      if (name.isPresent()) {
        signature = signature.setName(name.get());
      }
    }
    if (CallAspect.IN_PARAMS.contains(config.name)) {
      // Unlike the name, parameters are always replaced: if JVariableDescs yields nothing, the
      // fallback empty list clears them.
      var inParams = new JVariableDescs().toValue(value).orElse(List.of());
      signature = signature.setInputParameters(inParams);
    }
    if (CallAspect.OUT_PARAMS.contains(config.name)) {
      var outParams = new JVariableDescs().toValue(value).orElse(List.of());
      signature = signature.setOutputParameters(outParams);
    }
    // Only this call stores the signature on the node; the setters' return values were kept, so
    // parts not named by this aspect stay unchanged.
    callable.setSignature(signature);
  }

  private CallableStartEvent callable(ConfKey config) {
    return (CallableStartEvent) config.node;
  }

  /**
   * JSON field names for the parameter lists; they are also listed in CallAspect as accepted
   * aspect names.
   */
  public interface Key {
    String INPUT_PARAMS = "inParams";
    String RESULT_PARAMS = "resultParams";
  }

  private interface CallAspect {

    List<String> SIGNATURE = List.of(
            Aspects.CALL_SIGNATURE,
            Aspects.USER_DIALOG_METHOD_NAME);

    /**
     * Key.INPUT_PARAMS is listed so that JSON read back under inParams passes supports and is
     * handled as input parameters.
     */
    List<String> IN_PARAMS = List.of(
            Aspects.INPUT_PARAMETER_DECL,
            Aspects.INPUT_PARAMETER_INFO,
            Aspects.USER_DIALOG_METHOD_IN_PARAMETER_DECL,
            Key.INPUT_PARAMS);

    List<String> OUT_PARAMS = List.of(
            Aspects.OUTPUT_PARAMETER_DECL,
            Aspects.OUTPUT_PARAMETER_INFO,
            Aspects.USER_DIALOG_METHOD_OUT_PARAMETER_DECL,
            Key.RESULT_PARAMS);
  }

}

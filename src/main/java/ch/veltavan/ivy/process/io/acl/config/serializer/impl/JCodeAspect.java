/*
 * Handles three code inputs of REST client call elements, passing the stored code text through
 * JCode into a JSON value and back into the node's config map under the same key.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JCode;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.ivy.process.model.element.activity.RestClientCall;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

/**
 * Serializes Code inputs as Value JNode.
 */
public class JCodeAspect implements ConfigAspectSerializer
{

  @Override
  public boolean supports(ConfKey config)
  {
    return isRestCodeAspect(config);
  }
  
  private static boolean isRestCodeAspect(ConfKey config) {
    // Any other node type, or any other key on a RestClientCall, is left for later serializers in
    // the factory list.
    if (config.node instanceof RestClientCall) {
      if (config.name.equals(Aspects.RestClientCall.BODY_OBJECT_CODE) ||
          config.name.equals(Aspects.RestClientCall.RESPONSE_CODE) ||
          config.name.equals(Aspects.RestClientCall.CLIENT_CODE)) {
        return true;
      }
    }
    
    return false;
  }

  @Override
  public void toJson(ConfKey config, String code, NodeWriter parent)
  {
    new JCode().toJson(code).ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode jCode)
  {
    // Nothing is written when JCode yields no value, so the existing entry stays.
    new JCode().toValue(jCode).ifPresent(code -> new ConfigMap(config.node).write(Map.of(config.name, code)));
  }

}

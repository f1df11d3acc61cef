/*
 * Moves the custom fields of a RequestStart between the element and JSON: toJson reads them from
 * the element's request, and fromJson parses them and sets them on the request through
 * Request.modify.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.call;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.event.start.value.Request;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Writes the custom fields of a RequestStart under the custom fields aspect name.
 */
public class JStartCustomFieldsAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    // Both the node type and the aspect name must match, so a RequestStart with any other aspect
    // name is not handled here.
    if (config.node instanceof RequestStart && Aspects.RequestStart.CUSTOM_FIELDS.equals(config.name)) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    // The raw value is ignored; the fields are read from the element's request.
    new JStartCustomFields()
            .toJson(requestStart(config).getRequest().customFields())
            .ifPresent(parent.field(Aspects.RequestStart.CUSTOM_FIELDS)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    // When the JSON yields no fields, the request is left unmodified.
    new JStartCustomFields()
            .toValue(json)
            .ifPresent(fields -> Request.modify(requestStart(config), r -> r.customFields(fields)));
  }

  private RequestStart requestStart(ConfKey config) {
    // The cast relies on supports having admitted only RequestStart nodes; any other node throws
    // ClassCastException.
    return (RequestStart) config.node;
  }
}

/*
 * Serializes the role-exception aspect of a protected start by reading and writing the node's
 * model instead of the raw aspect string. toJson takes the exception config from the start's
 * required permissions and renders it with JIgnoreableExceptionConfig under the aspect name.
 * fromJson hands the converter a supplier of the current config and parses the JSON. It then
 * stores the result by setting permissions that carry the new exception back on the start.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JIgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.start.ProtectedStart;
import ch.veltavan.ivy.process.model.element.event.start.value.StartAccessPermissions;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.function.Consumer;

public class JProtectedStart implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if (Aspects.ROLE_EXCEPTION.equals(config.name) && (config.node instanceof ProtectedStart)) {
      return true;
    }
    return false;
  }

  @Override
  public void fromJson(ConfKey config, JsonNode role) {
    // read is passed as a supplier, so the current config is fetched only if the converter asks
    // for it.
    new JIgnoreableExceptionConfig(config.node)
            .config(() -> read(config.node))
            .toValue(role)
            .ifPresent(write(config.node));
  }

  @Override
  public void toJson(ConfKey config, String rawAspect, NodeWriter parent) {
    // rawAspect is not used; the value always comes from the node's permissions.
    new JIgnoreableExceptionConfig(config.node)
        .toJson(read(config.node))
        .ifPresent(parent.field(config.name)::write);
  }

  /**
   * Returns null for any node that is not a ProtectedStart.
   */
  private static IgnoreableExceptionConfig read(NodeElement node) {
    if (node instanceof ProtectedStart) {
      return ((ProtectedStart) node).getRequiredPermissions().getException();
    }
    return null;
  }

  /**
   * Returns a consumer bound to the given start, or null for other node types.
   */
  private static Consumer<IgnoreableExceptionConfig> write(NodeElement node) {
    if (node instanceof ProtectedStart) {
      return (ex) -> {
        var start = ((ProtectedStart) node);
        StartAccessPermissions perms = start.getRequiredPermissions();
        // The value returned by setException is set back with setRequiredPermissions, so the
        // change takes effect even if setException returns a new object.
        start.setRequiredPermissions(perms.setException(ex));
      };
    }
    return null;
  }

}

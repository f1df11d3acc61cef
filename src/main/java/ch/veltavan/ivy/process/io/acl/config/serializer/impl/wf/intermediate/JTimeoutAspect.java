/*
 * Serializes the intermediate event timeout aspect for WaitEvent and ThirdPartyWaitEvent nodes.
 * supports accepts only that aspect name on those two node types, and the other methods expect to
 * be called only after it has accepted. toJson reads the timeout off the node and writes the
 * converted object under the aspect name; fromJson converts the JSON and sets the result back on
 * the node. read and write dispatch on the same two node types.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.intermediate;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.intermediate.ThirdPartyWaitEvent;
import ch.veltavan.ivy.process.model.element.event.intermediate.WaitEvent;
import ch.veltavan.ivy.process.model.element.event.intermediate.value.IntermediateEventTimeout;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.function.Consumer;

public class JTimeoutAspect implements ConfigAspectSerializer
{

  @Override
  public boolean supports(ConfKey config)
  {
    // Both the aspect name and the node type must match.
    if (config.name.equals(Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG))
    {
      if (config.node instanceof WaitEvent || config.node instanceof ThirdPartyWaitEvent)
      {
        return true;// NOSONAR
      }
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent)
  {
    var handler = new JIntermediateEventTimeout(config.node);
    var json = handler.toJson(read(config.node));
    // A null timeout converts to empty, so no field is written.
    json.ifPresent(parent.field(Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json)
  {
    var handler = new JIntermediateEventTimeout(config.node);
    // When the JSON is not an object, nothing is set and the node keeps its current timeout.
    handler.toValue(json).ifPresent(write(config.node));
  }

  /**
   * Returns null for any other node type, which the adapter turns into no output.
   */
  private IntermediateEventTimeout read(NodeElement node)
  {
    if (node instanceof WaitEvent)
    {
      return ((WaitEvent) node).getTimeout();
    }
    if (node instanceof ThirdPartyWaitEvent)
    {
      return ((ThirdPartyWaitEvent)node).getTimeout();
    }
    return null;
  }

  /**
   * Returns a setter bound to the given node; it returns null for any other node type.
   */
  private Consumer<IntermediateEventTimeout> write(NodeElement node)
  {
    if (node instanceof WaitEvent)
    {
      return ((WaitEvent) node)::setTimeout;
    }
    if (node instanceof ThirdPartyWaitEvent)
    {
      return ((ThirdPartyWaitEvent) node)::setTimeout;
    }
    return null;
  }

}

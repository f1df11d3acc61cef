/*
 * Converts a timeout setting of an intermediate event to and from a JSON object with up to three
 * fields: the duration expression, the error start node and the action taken on expiry. Each field
 * goes through its own adapter (JIvyScriptExpression, a JPid relative to the owning node,
 * JTimeoutAction), and a field is written only when its adapter yields a value. Reading starts
 * from IntermediateEventTimeout.NONE and applies each field that is present through the setters,
 * keeping each returned value. The error code is not stored in JSON, so reading always attaches
 * IVY_EXPIRY_INTERMEDIATE_EVENT.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.intermediate;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.value.JIvyScriptExpression;
import ch.veltavan.ivy.process.io.acl.config.value.JPid;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.intermediate.value.IntermediateEventTimeout;
import ch.veltavan.ivy.process.model.element.value.ExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JIntermediateEventTimeout implements JsonValueObjectAdapter<IntermediateEventTimeout>
{
  private interface Key
  {
    String DURATION = "duration";
    String ERROR = "error";
    String ACTION = "action";
  }

  /**
   * Node that error start pids are made relative to, both when writing and when reading.
   */
  private final NodeElement owner;

  public JIntermediateEventTimeout(NodeElement owner)
  {
    this.owner = owner;
  }

  @Override
  public Optional<JsonNode> toJson(IntermediateEventTimeout timeout)
  {
    if (timeout == null)
    {
      return Optional.empty();
    }
    NodeWriter jTimeout = new NodeWriter();
    new JIvyScriptExpression().toJson(timeout.getTime())
            .ifPresent(jTimeout.field(Key.DURATION)::write);
    // getException() must not return null here; only its target may be null, and then no error
    // field is written.
    Optional.ofNullable(timeout.getException().getTarget())
            .flatMap(JPid.relative(owner)::toJson)
            .ifPresent(jTimeout.field(Key.ERROR)::write);
    new JTimeoutAction().toJson(timeout.getAction())
            .ifPresent(jTimeout.field(Key.ACTION)::write);
    return jTimeout.getJson();
  }

  public Optional<IntermediateEventTimeout> toValue(JsonNode jTimeout)
  {
    if (jTimeout == null || !jTimeout.isObject())
    {
      return Optional.empty();
    }
    // Fields absent from the JSON keep whatever NONE holds.
    IntermediateEventTimeout timeout = IntermediateEventTimeout.NONE;

    var duration = new JIvyScriptExpression().toValue(jTimeout.get(Key.DURATION));
    if (duration.isPresent())
    {
      timeout = timeout.setTime(duration.get());
    }

    var errorStart = JPid.relative(owner)
            .toValue(jTimeout.get(Key.ERROR));
    if (errorStart.isPresent())
    {
      // Any other error code the timeout held before writing does not come back, because toJson
      // writes only the target pid.
      timeout = timeout.setException(new ExceptionConfig(errorStart.get(), ErrorCode.IVY_EXPIRY_INTERMEDIATE_EVENT));
    }

    // When the action text cannot be read, JTimeoutAction yields NOTHING; text that names no known
    // action yields empty and leaves NONE's action.
    var action = new JTimeoutAction().toValue(jTimeout.get(Key.ACTION));
    if (action.isPresent())
    {
      timeout = timeout.setAction(action.get());
    }
    return Optional.of(timeout);
  }

}

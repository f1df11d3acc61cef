/*
 * Immutable timeout setting of an intermediate event: the set methods return changed copies, parse
 * reads the property text and toRaw writes it back. The error code is never stored, so parse
 * always restores IVY_EXPIRY_INTERMEDIATE_EVENT.
 */
package ch.veltavan.ivy.process.model.element.event.intermediate.value;

import ch.veltavan.ivy.process.model.element.value.ExceptionConfig;
import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;
import ch.veltavan.ivy.process.model.value.ErrorCode;

import java.util.LinkedHashMap;

/**
 * How long an intermediate event waits, and what follows then: the error start it calls and the
 * action on its task. Raw text: the properties <code>time</code>, <code>error</code> (PID) and
 * <code>action</code>.
 */
public record IntermediateEventTimeout(IvyScriptExpression time, ExceptionConfig exception, IntermediateEventTimeoutAction action)
{
  /**
   * No wait time, no handling error start (null target) and no action on the task.
   */
  public static final IntermediateEventTimeout NONE = new IntermediateEventTimeout(IvyScriptExpression.EMPTY,
          new ExceptionConfig(null, ErrorCode.IVY_EXPIRY_INTERMEDIATE_EVENT), IntermediateEventTimeoutAction.NOTHING);

  public IvyScriptExpression getTime()
  {
    return time;
  }

  public IntermediateEventTimeout setTime(IvyScriptExpression newTime)
  {
    return new IntermediateEventTimeout(newTime, exception, action);
  }

  public ExceptionConfig getException()
  {
    return exception;
  }

  public IntermediateEventTimeout setException(ExceptionConfig newException)
  {
    return new IntermediateEventTimeout(time, newException, action);
  }

  public IntermediateEventTimeoutAction getAction()
  {
    return action;
  }

  public IntermediateEventTimeout setAction(IntermediateEventTimeoutAction newAction)
  {
    return new IntermediateEventTimeout(time, exception, newAction);
  }

  public static IntermediateEventTimeout parse(String raw)
  {
    var props = PropertyBasedValueObject.parse(raw);
    // A missing error key leaves the target null; a missing time reads as empty and NOTHING is the
    // fallback for the action.
    return new IntermediateEventTimeout(new IvyScriptExpression(props.getOrDefault("time", "")),
            new ExceptionConfig(props.get("error"), ErrorCode.IVY_EXPIRY_INTERMEDIATE_EVENT),
            PropertyBasedValueObject.valueOf(IntermediateEventTimeoutAction.NOTHING, props.get("action")));
  }

  public String toRaw()
  {
    // Insertion order keeps time, error, action in that order.
    var props = new LinkedHashMap<String, String>();
    props.put("time", time.getRawExpression());
    // Only a real handler is written; a null target omits the key, which parse turns back into
    // null. E.g. NONE gives just an empty time and action NOTHING.
    if (exception.getTarget() != null)
    {
      props.put("error", exception.getTarget());
    }
    props.put("action", action.name());
    return PropertyBasedValueObject.format(props);
  }
}

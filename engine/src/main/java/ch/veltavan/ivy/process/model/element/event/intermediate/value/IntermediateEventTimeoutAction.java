package ch.veltavan.ivy.process.model.element.event.intermediate.value;

/**
 * What happens to the waiting task when an intermediate event times out.
 */
public enum IntermediateEventTimeoutAction
{
  NOTHING, DESTROY_TASK, CONTINUE_WITHOUT_EVENT
}

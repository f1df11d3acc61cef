package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.CaseModifier;
import ch.veltavan.ivy.process.model.element.SingleTaskCreator;
import ch.veltavan.ivy.process.model.element.event.start.value.Request;

/**
 * Starts a process on a request, in a new case with its first task.
 */
public class RequestStart extends NodeElement implements ProtectedStart, CaseModifier, SingleTaskCreator
{
  public Request getRequest()
  {
    return Request.of(this);
  }
}

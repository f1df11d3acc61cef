package ch.veltavan.ivy.process.model.element.event.intermediate;

import ch.veltavan.ivy.process.model.element.SingleTaskCreator;

/**
 * An intermediate event, whose task waits for the event.
 */
public interface IntermediateTaskCreator extends SingleTaskCreator
{
}

package ch.veltavan.ivy.process.model.element.event.intermediate;

import ch.veltavan.ivy.process.model.NodeElement;

/**
 * Waits for an event of the engine, while its task is open.
 */
public class WaitEvent extends NodeElement implements IntermediateTaskCreator, IntermediateTimeout
{
}

package ch.veltavan.ivy.process.model.element.event.intermediate;

import ch.veltavan.ivy.process.model.NodeElement;

/**
 * Waits for an event that a third-party bean fires, while its task is open.
 */
public class ThirdPartyWaitEvent extends NodeElement implements IntermediateTaskCreator, IntermediateTimeout
{
}

package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;

/**
 * Calls a REST service.
 */
public class RestClientCall extends NodeElement implements ScriptableOutput
{
}

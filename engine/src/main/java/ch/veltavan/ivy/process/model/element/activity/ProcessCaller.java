package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.value.MappingCode;

/**
 * Calls a callable sub process: maps the process data onto its parameters, and its result back.
 */
public class ProcessCaller extends NodeElement implements ScriptableOutput
{
  public MappingCode getParameters()
  {
    return MappingCode.read(this, Aspects.REQUEST_MAPPING_ACTION, Aspects.REQUEST_ACTION_CODE);
  }

  public void setParameters(MappingCode parameters)
  {
    parameters.write(this, Aspects.REQUEST_MAPPING_ACTION, Aspects.REQUEST_ACTION_CODE);
  }
}

package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.value.MappingCode;

/**
 * A callable start that also maps the process data onto its result (e.g. of a callable sub
 * process).
 */
public class CallableStartEventResultMapping extends CallableStartEventMapping
{
  public MappingCode getResultMappings()
  {
    return MappingCode.read(this, Aspects.OUTPUT_PARAMETER_TABLE, Aspects.OUTPUT_PARAMETER_CODE);
  }

  public void setResultMappings(MappingCode mappings)
  {
    mappings.write(this, Aspects.OUTPUT_PARAMETER_TABLE, Aspects.OUTPUT_PARAMETER_CODE);
  }
}

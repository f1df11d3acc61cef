/*
 * Adds input parameter mappings to a callable start, stored by MappingCode in a table aspect and a
 * code aspect.
 */
package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.value.MappingCode;

/**
 * A callable start that maps its parameters onto the process data.
 */
public class CallableStartEventMapping extends CallableStartEvent
{
  public MappingCode getParameterMappings()
  {
    // Input parameter table and code are read together as one MappingCode.
    return MappingCode.read(this, Aspects.INPUT_PARAMETER_TABLE, Aspects.INPUT_PARAMETER_CODE);
  }

  public void setParameterMappings(MappingCode mappings)
  {
    mappings.write(this, Aspects.INPUT_PARAMETER_TABLE, Aspects.INPUT_PARAMETER_CODE);
  }
}

package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.value.MappingCode;

/**
 * An element that maps its result onto the process data and may run code after.
 */
public interface ScriptableOutput extends RawAspects
{
  default MappingCode getOutput()
  {
    return MappingCode.read(this, Aspects.ACTION_TABLE, Aspects.ACTION_CODE);
  }

  default void setOutput(MappingCode output)
  {
    output.write(this, Aspects.ACTION_TABLE, Aspects.ACTION_CODE);
  }
}

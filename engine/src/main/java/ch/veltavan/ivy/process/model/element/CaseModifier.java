/*
 * Reads and writes an element's case config as raw text in the case-data aspect.
 */
package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.value.CaseConfig;

/**
 * An element that sets the settings of its case.
 */
public interface CaseModifier extends RawAspects
{
  default CaseConfig getCaseConfig()
  {
    // An element without this aspect gets a config built from empty text.
    return new CaseConfig(getRawAspect(Aspects.CASE_DATA));
  }

  default void setCaseConfig(CaseConfig config)
  {
    setAspect(Aspects.CASE_DATA, config.getRawValue());
  }
}

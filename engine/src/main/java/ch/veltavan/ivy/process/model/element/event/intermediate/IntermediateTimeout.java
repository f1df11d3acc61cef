/*
 * Gives wait events a timeout setting, kept as property text in one aspect and converted by
 * IntermediateEventTimeout.parse and toRaw on each call.
 */
package ch.veltavan.ivy.process.model.element.event.intermediate;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.event.intermediate.value.IntermediateEventTimeout;

/**
 * An intermediate event that stops waiting after a time.
 */
public interface IntermediateTimeout extends RawAspects
{
  default IntermediateEventTimeout getTimeout()
  {
    return IntermediateEventTimeout.parse(getRawAspect(Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG));
  }

  /**
   * Replaces the whole aspect, so every part of the timeout is rewritten.
   */
  default void setTimeout(IntermediateEventTimeout timeout)
  {
    setAspect(Aspects.INTERMEDIATE_EVENT_TIMEOUT_CONFIG, timeout.toRaw());
  }
}

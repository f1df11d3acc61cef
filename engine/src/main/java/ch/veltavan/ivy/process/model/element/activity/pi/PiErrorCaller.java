/*
 * Adds program error handling to any element with raw aspects, stored in its exception handler
 * aspect.
 */
package ch.veltavan.ivy.process.model.element.activity.pi;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * An element that runs a program and handles the errors it throws.
 */
public interface PiErrorCaller extends RawAspects
{
  default IgnoreableExceptionConfig getProgramException()
  {
    // Parses the aspect on every call; an empty aspect yields IVY_PROGRAM as error code.
    return IgnoreableExceptionConfig.parse(getRawAspect(Aspects.EXCEPTION_HANDLER), ErrorCode.IVY_PROGRAM);
  }

  default void setProgramException(IgnoreableExceptionConfig exception)
  {
    setAspect(Aspects.EXCEPTION_HANDLER, exception.toRaw());
  }
}

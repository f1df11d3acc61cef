/*
 * Runs a Java program; adds a timeout setting to the program error handling from PiErrorCaller.
 */
package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.activity.pi.PiErrorCaller;
import ch.veltavan.ivy.process.model.element.activity.value.ProgramTimeout;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * Runs a Java program.
 */
public class ProgramInterface extends NodeElement implements PiErrorCaller
{
  public ProgramTimeout getTimeout()
  {
    // The timeout handler lives in its own aspect, apart from the program exception, and defaults
    // to IVY_PROGRAM_TIMEOUT.
    return new ProgramTimeout(IgnoreableExceptionConfig.parse(getRawAspect(Aspects.TIMEOUT_EXCEPTION_HANDLER),
            ErrorCode.IVY_PROGRAM_TIMEOUT));
  }

  public void setTimeout(ProgramTimeout timeout)
  {
    // Only the wrapped exception config is stored.
    setAspect(Aspects.TIMEOUT_EXCEPTION_HANDLER, timeout.getException().toRaw());
  }
}

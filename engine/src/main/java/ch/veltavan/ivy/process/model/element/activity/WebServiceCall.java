/*
 * Models a SOAP web service call step, which can cache its result and script its output.
 */
package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.Cachable;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * Calls a SOAP web service.
 */
public class WebServiceCall extends NodeElement implements Cachable, ScriptableOutput
{
  public IgnoreableExceptionConfig getServiceException()
  {
    // An empty handler aspect gives IVY_WEBSERVICE as error code; see
    // IgnoreableExceptionConfig.parse for the other forms.
    return IgnoreableExceptionConfig.parse(getRawAspect(Aspects.EXCEPTION_HANDLER), ErrorCode.IVY_WEBSERVICE);
  }

  public void setServiceException(IgnoreableExceptionConfig exception)
  {
    // Uses the same exception handler aspect key as PiErrorCaller and EMail.
    setAspect(Aspects.EXCEPTION_HANDLER, exception.toRaw());
  }
}

/*
 * Exception handler for JSF requests. For Ajax requests it first places error details in the
 * request map under the standard servlet error attribute names, then lets the PrimeFaces handler
 * process the queued exceptions. Other requests skip PrimeFaces handling and go straight to the
 * wrapped handler.
 */
package ch.veltavan.ivy.jsf.primefaces.exception;

import ch.veltavan.util.IIvyException;

import java.util.Map;
import java.util.Objects;

import javax.faces.FacesException;
import javax.faces.context.ExceptionHandler;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ExceptionQueuedEvent;
import javax.faces.event.ExceptionQueuedEventContext;
import javax.servlet.http.HttpServletResponse;

import org.primefaces.application.exceptionhandler.PrimeExceptionHandler;

class IvyPrimeExceptionHandler extends PrimeExceptionHandler
{


  IvyPrimeExceptionHandler(ExceptionHandler wrapped)
  {
    super(wrapped);
  }

  @Override
  public void handle() throws FacesException
  {
    // setupErrorBean() must run before super.handle(), so that it reads the unhandled events and
    // the attributes are in place before PrimeFaces processes them.
    if (isAjaxRequest())
    {
      setupErrorBean();
      super.handle();
    }
    else
    {
      getWrapped().handle();
    }
  }

  private boolean isAjaxRequest()
  {
    FacesContext context = FacesContext.getCurrentInstance();
    return context.getPartialViewContext().isAjaxRequest();
  }

  /**
   * Each event writes the same four keys, so when several exceptions are queued the last one's
   * values remain.
   */
  private void setupErrorBean()
  {
    for (ExceptionQueuedEvent event : getUnhandledExceptionQueuedEvents())
    {
      ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
      Map<String,Object> requestMap = externalContext.getRequestMap();
      ExceptionQueuedEventContext context = (ExceptionQueuedEventContext) event.getSource();
      // Prefers the first cause in the chain that the helper recognises; when it returns null, the
      // raw queued exception is stored instead.
      IIvyException ivyException = IIvyException.firstIvyCause(context.getException());
      if (ivyException != null)
      {
        requestMap.put("ch.veltavan.ivy.webserver.ErrorException", ivyException); //$NON-NLS-1$
      }
      else
      {
        requestMap.put("ch.veltavan.ivy.webserver.ErrorException", context.getException()); //$NON-NLS-1$
      }
      requestMap.put("javax.servlet.error.status_code", HttpServletResponse.SC_INTERNAL_SERVER_ERROR); //$NON-NLS-1$
      // Rebuilds the request URI; a missing path info becomes empty, e.g. "/app" + "/faces" + null
      // gives "/app/faces".
      requestMap.put("javax.servlet.error.request_uri", externalContext.getRequestContextPath()+externalContext.getRequestServletPath()+Objects.toString(externalContext.getRequestPathInfo(), "")); //$NON-NLS-1$
      requestMap.put("javax.servlet.error.servlet_name", "Faces Servlet"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

}

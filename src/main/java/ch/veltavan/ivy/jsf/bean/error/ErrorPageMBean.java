package ch.veltavan.ivy.jsf.bean.error;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.restricted.EndUserErrorDetails;
import ch.veltavan.ivy.bpm.error.BpmError;
import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.request.restricted.LastDesignerProcessStartHolder;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.restricted.di.SessionContext;
import ch.veltavan.ivy.webserver.internal.exception.BpmErrorAccessor;
import ch.veltavan.util.ExceptionUtil;
import ch.veltavan.util.IIvyException;

import com.google.inject.ProvisionException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Backing bean for error pages.<br>
 * This bean is accessed from within the error html template.
 *
 */
@PublicAPI
@RequestScoped
@ManagedBean(name = "errorPage")
public class ErrorPageMBean
{
  @PublicAPI
  public boolean isIvyException()
  {
    return getIvyException().isPresent();
  }

  @PublicAPI
  public BpmError getError()
  {
    return new BpmErrorAccessor(getException()).getError();
  }

  @PublicAPI
  public String getPath()
  {
    BaseElement errorElement = new BpmErrorAccessor(getException()).getErrorElement();
    // For an element inside a process the parent's name or pid is shown, and for a process its
    // own. Any other or missing element gives null.
    if (errorElement instanceof HierarchicElement) {
      BaseElement parent = ((HierarchicElement)errorElement).getParent();
      return parent.format().nameOrPid();
    } else if (errorElement instanceof ch.veltavan.ivy.process.model.Process) {
      return errorElement.format().nameOrPid();
    }
    return null;
  }

  /**
   * @return true if this bean holds a non null exception
   */
  @PublicAPI
  public boolean hasException()
  {
    if (getException() != null) {
      return true;
    }
    return false;
  }

  /**
   * @return the identifier of the Ivy Exception - if any was caught
   */
  @PublicAPI
  public String getExceptionId()
  {
    return getIvyException().map(IIvyException::getId).orElse("");
  }

  /**
   * @return the date and time at which Ivy Exception was created
   */
  @PublicAPI
  public String getCreatedAt()
  {
    return getIvyException()
            .map(IIvyException::getCreatedAt)
            .map(t -> t.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME))
            .orElse(null);
  }

  /**
   * @return true if exception details should be shown to the end-user
   */
  @PublicAPI
  public boolean isShowDetails()
  {
      return EndUserErrorDetails.shouldShowErrorDetailsToEndUser();
  }

  /**
   * @return the error message
   */
  @PublicAPI
  public String getMessage()
  {
    BpmError error = getError();
    if (error != null) {
      return getMessageInContext(error);
    }
    else if (hasException()) {
      String msg = ExceptionUtil.getMessage(getException());
      // When details are hidden from the end user, provisioning failures show only this fixed text
      // instead of their own message.
      if (!isShowDetails() && (getException() instanceof ProvisionException)) {
        msg = "Unable to provision";
      }
      return msg;
    }
    return "";
  }

  /**
   * @return the locale of the current user's session.
   * If no session exists, the locale of the current HTTP request is returned.
   */
  @PublicAPI
  public Locale getLocale()
  {
    // Session content locale first. The request locale is looked up eagerly, even when a session
    // exists.
    return getSession()
            .map(ISession::getContentLocale)
            .orElse(FacesContext.getCurrentInstance().getExternalContext().getRequestLocale());
  }
  
  private static String getMessageInContext(BpmError error)
  {
    // The message is resolved in the context of the request's session, or with null when the
    // request has none.
    return new SessionContext(getSession().orElse(null)).getInContext(error::getErrorMessage);
  }

  /**
   * @return a list of exceptions that caused the error. 
   * Empty if no exception information is present.
   */
  @PublicAPI
  public List<Throwable> getCausedBy()
  {
    List<Throwable> causedBy = new ArrayList<>();
    if (!hasException()) {
      return causedBy;
    }
    Throwable cause = getException().getCause();
    // A BpmError as the direct cause is replaced by its technical cause, so the BPM error itself
    // is not listed. The thrown exception is never in the list, which starts at its cause.
    if (cause instanceof BpmError) {
      cause = ((BpmError)cause).getTechnicalCause();
    }
    while (cause != null) {
      causedBy.add(cause);
      cause = cause.getCause();
    }
    return causedBy;
  }

  @PublicAPI
  public List<Map.Entry<String, String>> getThreadLocalValues()
  {
    return getIvyException()
            .map(ErrorPageMBean::toThreadLocalValues)
            .orElseGet(Collections::emptyList);
  }
  
  private static List<Map.Entry<String, String>> toThreadLocalValues(IIvyException exception)
  {
    List<Map.Entry<String, String>> threadLocalValues = new ArrayList<>();
    threadLocalValues.addAll(ExceptionUtil.getThreadLocalValues(exception).entrySet());
    return threadLocalValues;
  }

  /**
   * @return a stack trace of the exception as string. 
   * Or empty
   */
  @PublicAPI
  public String getStackTrace()
  {
    if (!hasException()) {
      return "";
    }
    StringWriter writer = new StringWriter();
    getException().printStackTrace(new PrintWriter(writer, true));
    return writer.toString();
  }

  /**
   * @return the HTTP status code if the exception occurs during Http Request
   */
  @PublicAPI
  public int getStatusCode()
  {
    var statusCode = (Integer) getRequestParameter("javax.servlet.error.status_code");
    if (statusCode == null)
    {
      // A missing status code attribute is reported as 500.
      return Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();
    }
    return statusCode;
  }
  
  /**
   * @return status text derived by the exception or status code
   */
  @PublicAPI
  public String getStatusText() {
    if (this.hasException()) {
      // Example: NullPointerException becomes "NullPointer", then "Null Pointer". Without an
      // exception the reason phrase of the status code is used, e.g. 404 gives "Not Found", and a
      // code without one, e.g. 422, gives "".
      var typeName = StringUtils.removeEnd(this.getExceptionType().getSimpleName(),"Exception");
      return StringUtils.join(
          StringUtils.splitByCharacterTypeCamelCase(typeName), 
          " ");
    }
    else {
      return Optional.ofNullable(Response.Status.fromStatusCode(getStatusCode())).map(Response.Status::getReasonPhrase).orElse("");
    }
  }
  
  /**
   * @return the URL that caused an exception
   */
  @PublicAPI
  public String getRequestUri()
  {
    return (String) getRequestParameter("javax.servlet.error.request_uri");
  }

  /**
   * @return the application servlet name the thrown exception
   */
  @PublicAPI
  public String getServletName()
  {
    return  (String) getRequestParameter("javax.servlet.error.servlet_name");
  }
  
  /**
   * @return the application name of the caught exception
   */
  @PublicAPI
  public String getApplicationName()
  {
    // "?" is the fallback when no application is stored in the request.
    return app()
            .map(IApplication::getName)
            .orElse("?");
  }

  /**
   * @return the application base url of the application causing the thrown exception
   */
  @PublicAPI
  public String getApplicationBaseUrl()
  {
    // "/" is the fallback base URL when no application is stored in the request.
    return app()
            .map(IApplication::getContextPath)
            .orElse("/");
  }

  private Optional<IApplication> app()
  {
    IApplication app = (IApplication) getRequestParameter(IApplication.class.getName());
    return Optional.ofNullable(app);
  }
  
  /**
   * @return the class of the thrown exception, or Void if there is none
   */
  @PublicAPI
  public Class<?> getExceptionType()
  {
    if (this.hasException())
    {
      return getException().getClass();      
    }
    return Void.class;
  }

  /**
   * @return URL to click on the site for the last done process start
   */
  public static String getLastStartUrl()
  {    
    return LastDesignerProcessStartHolder.getLastProcessStartUrl();
  }

  @PublicAPI
  @Deprecated (forRemoval=true)
  public String getErrorReportUrl()
  {
    // Always empty; kept only for callers of the public API.
    return "";
  }
  
  private static Throwable getException()
  {
    // The Ivy error attribute wins over the servlet container's standard error attribute. Null
    // when neither is set, which hasException() reports as false.
    var exception = getRequestParameter("ch.veltavan.ivy.webserver.ErrorException");
    if (exception != null)
    {
      return (Throwable) exception;
    }
    return (Throwable) getRequestParameter("javax.servlet.error.exception");
  }
  
  private static Optional<ISession> getSession()
  {
    return Optional.ofNullable((ISession) getRequestParameter(ISession.class.getName()));
  }

  private static Object getRequestParameter(String name)
  {
    return FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get(name);
  }
  
  private static Optional<IIvyException> getIvyException()
  {
    // Empty when the request holds no exception.
    return Optional.ofNullable(getException())
            .map(IIvyException::firstIvyCause);
  }
}

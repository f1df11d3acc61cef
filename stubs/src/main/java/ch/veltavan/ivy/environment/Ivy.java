// Stand-in for the engine's Ivy environment: the context objects of the request bound to the current thread.
package ch.veltavan.ivy.environment;

import java.util.List;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.calendar.IDefaultBusinessCalendar;
import ch.veltavan.ivy.business.data.store.BusinessDataRepository;
import ch.veltavan.ivy.cm.IContentManagementSystem;
import ch.veltavan.ivy.cm.exec.ContentManagement;
import ch.veltavan.ivy.data.cache.IDataCacheContext;
import ch.veltavan.ivy.extension.IExtensions;
import ch.veltavan.ivy.globalvars.IGlobalVariableContext;
import ch.veltavan.ivy.htmldialog.IHtmlDialogContext;
import ch.veltavan.ivy.process.data.persistence.IPersistenceContext;
import ch.veltavan.ivy.request.IProcessModelVersionRequest;
import ch.veltavan.ivy.request.IResponse;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.IWorkflowContext;
import ch.veltavan.ivy.workflow.IWorkflowSession;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;
import ch.veltavan.log.ILogger;
import ch.veltavan.log.Logger;

/**
 * The session, application (through the bound process model version), task, response and CMS of
 * the current request. Parts of the environment this stand-in does not hold throw
 * {@link EnvironmentNotAvailableException}.
 */
public final class Ivy
{
  private static final ThreadLocal<IResponse> RESPONSE = new ThreadLocal<>();

  private Ivy()
  {
  }

  /**
   * Binds the task and response of a request to the current thread (stand-in API for the server);
   * nulls unbind.
   */
  public static void bind(MemoryWorkflow.Task task, IResponse response)
  {
    MemoryWorkflow.bind(task);
    RESPONSE.set(response);
  }

  public static ILogger log()
  {
    return Logger.getLogger(Ivy.class);
  }

  public static ISecurity security()
  {
    return ISecurity.current();
  }

  public static IWorkflowSession session()
  {
    return (IWorkflowSession) available(ISession.current(), "session");
  }

  public static ITask wfTask()
  {
    return available(ITask.current(), "task");
  }

  public static IResponse response()
  {
    return available(RESPONSE.get(), "response");
  }

  public static IHtmlDialogContext html()
  {
    return new IHtmlDialogContext.Of(available(IApplication.current(), "application"));
  }

  public static IDefaultBusinessCalendar cal()
  {
    return available(null, "business calendar");
  }

  public static ICase wfCase()
  {
    return available(ICase.current(), "case");
  }

  public static IContentManagementSystem cms()
  {
    return available(ContentManagement.current(), "cms");
  }

  public static ContentManagement cm()
  {
    return available(ContentManagement.current(), "content management");
  }

  public static IDataCacheContext datacache()
  {
    return available(null, "data cache");
  }

  public static IExtensions extensions()
  {
    return available(null, "extensions");
  }

  public static IPersistenceContext persistence()
  {
    return available(null, "persistence");
  }

  public static IProcessModelVersionRequest request()
  {
    return available(null, "request");
  }

  public static IGlobalVariableContext var()
  {
    return available(null, "global variables");
  }

  public static IWorkflowContext wf()
  {
    return available(null, "workflow context");
  }

  public static BusinessDataRepository repo()
  {
    return available(null, "business data repository");
  }

  /**
   * @param variableName the name of an object of this environment: <code>session</code>,
   *          <code>task</code>, <code>case</code>, <code>response</code>, <code>cm</code>,
   *          <code>cms</code>, <code>html</code>, <code>security</code> or <code>log</code>
   */
  public static Object get(String variableName)
  {
    return switch (variableName)
    {
      case "session" -> session();
      case "task" -> wfTask();
      case "case" -> wfCase();
      case "response" -> response();
      case "cm" -> cm();
      case "cms" -> cms();
      case "html" -> html();
      case "security" -> security();
      case "log" -> log();
      default -> available(null, "variable " + variableName);
    };
  }

  /**
   * @return the first object of this environment (see {@link #get(String)}) of the type
   */
  public static Object get(Class<?> variableType)
  {
    for (var name : List.of("session", "task", "case", "response", "cm", "html", "security", "log"))
    {
      try
      {
        var variable = get(name);
        if (variableType.isInstance(variable))
        {
          return variable;
        }
      }
      catch (EnvironmentNotAvailableException ex)
      {
        // not in this environment
      }
    }
    return available(null, "variable of type " + variableType.getName());
  }

  private static <T> T available(T value, String name)
  {
    if (value == null)
    {
      throw new EnvironmentNotAvailableException("No " + name + " in the environment of this thread");
    }
    return value;
  }
}

/*
 * Keeps an older request facade working on top of the current PrimeFaces API. Every public method
 * first logs a for-removal deprecation entry that names the replacement call, then forwards the
 * work. The forwarding splits two ways. Ajax, script, scroll, reset, dialog and multi-view-state
 * actions go through PrimeFaces.current() at call time. Callback, script-list, builder, attribute
 * and flag getters, and release, use the PrimeRequestContext and FacesContext captured when the
 * instance was built. The constructor is private, so instances come only from the two
 * getCurrentInstance factories, and each wrapper is meant for the request it was created in.
 */
package org.primefaces.context;

import ch.veltavan.ivy.log.deprecation.DeprecationLogger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.primefaces.PrimeFaces;
import org.primefaces.util.AjaxRequestBuilder;
import org.primefaces.util.CSVBuilder;
import org.primefaces.util.WidgetBuilder;

@SuppressWarnings("PMD.ExcessivePublicCount")
@Deprecated(since = "7.4", forRemoval = true)
public final class RequestContext {

  /**
   * Shared text placed in every deprecation log entry this class writes, next to the
   * method-specific replacement hint.
   */
  private static final String REQUEST_CONTEXT_REMOVED = "Class RequestContext has been removed with PrimeFaces 7.0";

  /**
   * Captured once at construction. The getters below read this field instead of looking up the
   * thread's current context again.
   */
  private final PrimeRequestContext primeRequestContext;
  private final FacesContext facesContext;

  /**
   * Resolves the PrimeRequestContext from the given FacesContext rather than the thread-current
   * one, so both fields describe the same request.
   */
  private RequestContext(FacesContext facesContext) {
    this.primeRequestContext = PrimeRequestContext.getCurrentInstance(facesContext);
    this.facesContext = facesContext;
  }

  /**
   * Logs, then wraps the thread's current FacesContext. Nothing is cached, so two calls give two
   * distinct wrappers over the same request state.
   */
  public static RequestContext getCurrentInstance() {

    DeprecationLogger.deprecatedMethod(RequestContext.class, "getCurrentInstance()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current()")
            .log();

    return new RequestContext(FacesContext.getCurrentInstance());
  }

  public static RequestContext getCurrentInstance(FacesContext facesContext) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getCurrentInstance(FacesContext)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current()")
            .log();

    // The deprecation entry is written even when the faces context is null, and in that case the
    // caller gets null instead of a wrapper.
    if (facesContext != null) {
      return new RequestContext(facesContext);
    }

    return null;
  }

  public static void setCurrentInstance(RequestContext requestContext, FacesContext facesContext) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "setCurrentInstance(RequestContext,FacesContext)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.setCurrentInstance(PrimeRequestContext,FacesContext)")
            .log();

    // A null wrapper is forwarded as a null PrimeRequestContext. Otherwise the context captured
    // inside the wrapper is installed for the given faces context.
    PrimeRequestContext prc = null;
    if (requestContext != null) {
      prc = requestContext.primeRequestContext;
    }

    PrimeRequestContext.setCurrentInstance(prc, facesContext);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public boolean isAjaxRequest() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "isAjaxRequest()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().isAjaxRequest()")
            .log();

    // Reads through PrimeFaces.current(), not the captured fields, so it reflects the thread's
    // request at the time of the call.
    return PrimeFaces.current().isAjaxRequest();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void addCallbackParam(String key, Object value) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "addCallbackParam(String,Object)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().ajax().addCallbackParam(String, Object)")
            .log();

    // The key and value go to the current request's ajax response. The captured context is not
    // involved.
    PrimeFaces.current().ajax().addCallbackParam(key, value);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public Map<String, Object> getCallbackParams() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getCallbackParams()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getCallbackParams()")
            .log();
    // Reads from the context captured at construction, unlike addCallbackParam, which writes
    // through PrimeFaces.current().
    return primeRequestContext.getCallbackParams();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public List<String> getScriptsToExecute() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getScriptsToExecute()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getScriptsToExecute()")
            .log();
    // Returns the script list of the captured context. execute adds scripts through
    // PrimeFaces.current() instead.
    return primeRequestContext.getScriptsToExecute();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void execute(String script) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "execute(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().executeScript(String)")
            .log();

    // The script text is forwarded unchanged to the current request's script execution.
    PrimeFaces.current().executeScript(script);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void scrollTo(String clientId) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "scrollTo(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().scrollTo(String)")
            .log();

    PrimeFaces.current().scrollTo(clientId);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void update(String expressions) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "update(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().ajax().update(String...)")
            .log();

    // The whole string is passed as one varargs element, so a space-separated list of expressions
    // stays a single argument.
    PrimeFaces.current().ajax().update(expressions);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void update(Collection<String> expressions) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "update(Collection)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().ajax().update(Collection)")
            .log();

    // The collection overload maps directly onto the matching ajax update overload.
    PrimeFaces.current().ajax().update(expressions);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void reset(String expression) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "reset(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().resetInputs(String...)")
            .log();

    // Sent as a one-element varargs call to resetInputs.
    PrimeFaces.current().resetInputs(expression);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void reset(Collection<String> expressions) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "reset(Collection)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().resetInputs(Collection)")
            .log();

    // The collection is forwarded as is to the collection overload of resetInputs.
    PrimeFaces.current().resetInputs(expressions);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void reset(String... expressions) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "reset(String...)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().resetInputs(String...)")
            .log();

    // The varargs array is passed through whole. An empty array reaches resetInputs as an empty
    // call.
    PrimeFaces.current().resetInputs(expressions);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public WidgetBuilder getWidgetBuilder() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getWidgetBuilder()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getWidgetBuilder()")
            .log();

    // Returns the builder of the captured context, not that of PrimeFaces.current().
    return primeRequestContext.getWidgetBuilder();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public AjaxRequestBuilder getAjaxRequestBuilder() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getAjaxRequestBuilder()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getAjaxRequestBuilder()")
            .log();
    // Like the other builder getters, this reads the captured context.
    return primeRequestContext.getAjaxRequestBuilder();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public CSVBuilder getCSVBuilder() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getCSVBuilder()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getCSVBuilder()")
            .log();
    // Reads the CSV builder from the captured context.
    return primeRequestContext.getCSVBuilder();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public Map<Object, Object> getAttributes() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getAttributes()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("FacesContext.getAttributes()")
            .log();
    // Uses the captured FacesContext. The log entry points to FacesContext.getAttributes() as the
    // replacement.
    return facesContext.getAttributes();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void openDialog(String outcome) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "openDialog(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().dialog().openDynamic(String)")
            .log();

    // Opens a dynamic dialog for the outcome with no options and no parameters.
    PrimeFaces.current().dialog().openDynamic(outcome);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void openDialog(String outcome, Map<String, Object> options, Map<String, List<String>> params) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "openDialog(String,Map)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().dialog().openDynamic(String, Map, Map)")
            .log();

    // Options and parameters are passed through unchanged to the three-argument openDynamic.
    PrimeFaces.current().dialog().openDynamic(outcome, options, params);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void closeDialog(Object data) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "closeDialog(Object)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().dialog().closeDynamic(Object)")
            .log();

    // The data is handed to closeDynamic unchanged.
    PrimeFaces.current().dialog().closeDynamic(data);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void showMessageInDialog(FacesMessage message) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "showMessageInDialog(FacesMessage)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().dialog().showMessageDynamic(FacesMessage)")
            .log();

    // Shows the message in a dynamic dialog for the current request.
    PrimeFaces.current().dialog().showMessageDynamic(message);
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public PrimeApplicationContext getApplicationContext() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "getApplicationContext()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().getApplicationContext()")
            .log();
    // Returns the application context held by the captured request context.
    return primeRequestContext.getApplicationContext();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void release() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "release()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().release()")
            .log();
    // Only the captured PrimeRequestContext is released. The FacesContext field is left untouched.
    primeRequestContext.release();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public boolean isSecure() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "isSecure()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().isSecure()")
            .log();
    // Reads the flag from the captured context.
    return primeRequestContext.isSecure();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public boolean isIgnoreAutoUpdate() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "isIgnoreAutoUpdate()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().isIgnoreAutoUpdate()")
            .log();
    // Reads the auto-update flag from the captured context.
    return primeRequestContext.isIgnoreAutoUpdate();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public boolean isRTL() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "isRTL()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeRequestContext.getCurrentInstance().isRTL()")
            .log();
    // Reads the right-to-left flag from the captured context.
    return primeRequestContext.isRTL();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void clearTableStates() {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "clearTableStates()")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().multiViewState().clearAll()")
            .log();
    // Clears the saved multi-view state of every view, not just the current one.
    PrimeFaces.current().multiViewState().clearAll();
  }

  @Deprecated(since = "7.4", forRemoval = true)
  public void clearTableState(String clientId) {
    DeprecationLogger.deprecatedMethod(RequestContext.class, "clearTableState(String)")
            .forRemoval()
            .message(REQUEST_CONTEXT_REMOVED)
            .insteadUseMethod("PrimeFaces.current().multiViewState().clear(String, String)")
            .log();
    // Takes the view id from the thread's current FacesContext, not the captured one. The
    // replacement named in the log needs both this view id and the client id.
    String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
    PrimeFaces.current().multiViewState().clear(viewId, clientId);
  }
}

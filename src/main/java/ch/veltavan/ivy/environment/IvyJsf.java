/*
 * Publishes the process environment to JSF pages as an application-scoped managed bean named
 * "ivy", so expressions such as #{ivy.log} or #{ivy.session} resolve through these getters. Each
 * getter forwards to the matching static accessor on Ivy at every call and stores nothing itself,
 * so the single shared instance returns whatever Ivy supplies at the moment the expression is
 * evaluated. Only getCms adds its own step, and the two generic get methods pass a lookup key
 * through.
 */
package ch.veltavan.ivy.environment;

import ch.veltavan.ivy.application.calendar.IDefaultBusinessCalendar;
import ch.veltavan.ivy.business.data.store.BusinessDataRepository;
import ch.veltavan.ivy.cm.IContentManagementSystem;
import ch.veltavan.ivy.cm.exec.ContentManagement;
import ch.veltavan.ivy.data.cache.IDataCacheContext;
import ch.veltavan.ivy.extension.IExtensions;
import ch.veltavan.ivy.globalvars.IGlobalVariableContext;
import ch.veltavan.ivy.htmldialog.IHtmlDialogContext;
import ch.veltavan.ivy.page.engine.jsp.JspCms;
import ch.veltavan.ivy.process.data.persistence.IPersistenceContext;
import ch.veltavan.ivy.request.IProcessModelVersionRequest;
import ch.veltavan.ivy.request.IResponse;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.IWorkflowContext;
import ch.veltavan.ivy.workflow.IWorkflowSession;
import ch.veltavan.log.ILogger;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

@ManagedBean(name = "ivy")
@ApplicationScoped
public class IvyJsf {
  /**
   * Unlike the other getters, this one declares no EnvironmentNotAvailableException.
   */
  public IDefaultBusinessCalendar getCal() {
    return Ivy.cal();
  }

  public ICase getCase() throws EnvironmentNotAvailableException {
    return Ivy.wfCase();
  }

  /**
   * A new JspCms wrapper around Ivy.cms() is created on every evaluation, so page code cannot keep
   * state on the returned object between expressions.
   */
  public IContentManagementSystem getCms() throws EnvironmentNotAvailableException {
    return new JspCms(Ivy.cms());
  }

  public ContentManagement getCm() throws EnvironmentNotAvailableException {
    return Ivy.cm();
  }

  public IDataCacheContext getDatacache() throws EnvironmentNotAvailableException {
    return Ivy.datacache();
  }

  public IExtensions getExtensions() throws EnvironmentNotAvailableException {
    return Ivy.extensions();
  }

  public IHtmlDialogContext getHtml() throws EnvironmentNotAvailableException {
    return Ivy.html();
  }

  public ILogger getLog() throws EnvironmentNotAvailableException {
    return Ivy.log();
  }

  public IPersistenceContext getPersistence() throws EnvironmentNotAvailableException {
    return Ivy.persistence();
  }

  public IProcessModelVersionRequest getRequest() throws EnvironmentNotAvailableException {
    return Ivy.request();
  }

  public IResponse getResponse() throws EnvironmentNotAvailableException {
    return Ivy.response();
  }

  public IWorkflowSession getSession() throws EnvironmentNotAvailableException {
    return Ivy.session();
  }

  public ITask getTask() throws EnvironmentNotAvailableException {
    return Ivy.wfTask();
  }

  public IGlobalVariableContext getVar() throws EnvironmentNotAvailableException {
    return Ivy.var();
  }

  public IWorkflowContext getWf() throws EnvironmentNotAvailableException {
    return Ivy.wf();
  }

  public ISecurity getSecurity() throws EnvironmentNotAvailableException {
    return Ivy.security();
  }

  public BusinessDataRepository getRepo() throws EnvironmentNotAvailableException {
    return Ivy.repo();
  }

  /**
   * The cast to T is erased, so a value of the wrong type is not caught here; a ClassCastException
   * surfaces where the caller assigns the result to a concrete type.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(String variableName) throws EnvironmentNotAvailableException {
    return (T) Ivy.get(variableName);
  }

  /**
   * The class argument only serves as the lookup key passed to Ivy.get; the same erased, unchecked
   * cast applies to the result.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Class<T> variableType) throws EnvironmentNotAvailableException {
    return (T) Ivy.get(variableType);
  }
}

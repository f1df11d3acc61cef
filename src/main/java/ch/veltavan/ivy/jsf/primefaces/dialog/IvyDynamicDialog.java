/*
 * Request-scoped JSF bean, reachable from views as ivyDynamicDialog, that opens and closes dialogs
 * through the PrimeFaces dialog framework. Each call fetches the dialog helper of the current
 * request, so no state is kept between calls.
 */
package ch.veltavan.ivy.jsf.primefaces.dialog;

import ch.veltavan.api.PublicAPI;

import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import org.primefaces.PF;
import org.primefaces.PrimeFaces;
import org.primefaces.model.DialogFrameworkOptions;

@ManagedBean(name="ivyDynamicDialog")
@RequestScoped
@PublicAPI
public class IvyDynamicDialog
{

  @PublicAPI
  public void open(String viewName)
  {
    dialog().openDynamic(viewName);
  }

  /**
   * Passes the options and request parameters to the dialog framework unchanged.
   */
  @PublicAPI
  public void open(String viewName, DialogFrameworkOptions options, Map<String, List<String>> params)
  {
    dialog().openDynamic(viewName, options, params);
  }

  @PublicAPI
  public void close(String viewName)
  {
    dialog().closeDynamic(viewName);
  }

  /**
   * Looked up on every call rather than stored, because the PrimeFaces instance belongs to the
   * current request.
   */
  private PrimeFaces.Dialog dialog()
  {
    return PF.current().dialog();
  }
}

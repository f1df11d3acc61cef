/*
 * Shows the engine's startup state on an unavailable page: each getter reads a ServerState from
 * the current JSF request map, and falls back to an empty string or zero if the request carries
 * none.
 */
package ch.veltavan.ivy.jsf.bean.error;

import ch.veltavan.ivy.webserver.ServerState;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

@RequestScoped
@ManagedBean(name="unavailablePage")
public class EngineUnvailablePageMBean
{
  public String getEngineState()
  {
    ServerState state = getServerState();
    if (state == null)
    {
      return "";
    }
    return state.state().toString().toLowerCase();
  }

  public int getEngineProgressInPercent()
  {
    ServerState state = getServerState();
    if (state == null)
    {
      return 0;
    }
    return state.progressInPercent();
  }

  private ServerState getServerState()
  {
    // The attribute is looked up again on every call, and the cast throws ClassCastException if it
    // holds another type.
    return (ServerState)FacesContext.getCurrentInstance().getExternalContext()
            .getRequestMap().get("ch.veltavan.ivy.webserver.EngineState");
  }
}

package ch.veltavan.ivy.jsf.bean.wf;

import java.net.URI;
import java.net.URISyntaxException;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.Flash;

@ManagedBean(name="redirectBean")
public class RedirectBean
{
  public void forwardMessagesToNextRequest()
  {
    ExternalContext externalContext = FacesContext.getCurrentInstance().getExternalContext();
    Flash flash = externalContext.getFlash();
    // The flash keeps the queued messages across the redirect. Each is marked rendered so this
    // request does not treat it as undisplayed.
    flash.setRedirect(true);
    flash.setKeepMessages(true);
    FacesContext.getCurrentInstance().getMessageList().forEach(FacesMessage::rendered);
  }
  
  public String checkUrl(String url) throws URISyntaxException
  {
    URI uri = new URI(url);
    // Anything with a scheme or an authority, such as "//host/page" or "http://my_host/page", is
    // rejected, while a path like "/app/page" is returned unchanged. Malformed input throws
    // URISyntaxException.
    if (uri.getScheme() != null || uri.getRawAuthority() != null)
    {
      throw new RuntimeException("Only relative paths are allowed");
    }
    return url;
  }
}

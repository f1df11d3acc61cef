/*
 * A request-scoped bean whose getters and actions fail with fixed errors, or add a message, for
 * the test pages under shop/orders.
 */
package ch.veltavan.ivy.jsf;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.context.FacesContext;

import ch.veltavan.ivy.bpm.error.BpmError;
import ch.veltavan.ivy.process.model.HierarchicElement;
import ch.veltavan.ivy.process.model.Process;

/**
 * Bean of the test pages in <code>META-INF/resources/shop/orders</code>.
 */
@ManagedBean(name = "pageTest")
@RequestScoped
public class PageTestBean
{
  public Object getOrder()
  {
    throw bpmError();
  }

  public Object getTotal()
  {
    throw new IllegalArgumentException("No total for order 4711");
  }

  public void fail()
  {
    // The Ajax error test expects the details of the wrapped BpmError on the error page, not this
    // outer message.
    throw new IllegalStateException("Could not save", bpmError());
  }

  public void addMessage()
  {
    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage("Order 4711 saved"));
  }

  private static BpmError bpmError()
  {
    // The element belongs to process "Order Handling", which the error page shows as the path.
    var element = new HierarchicElement("17A-f3", "check order", new Process("17A", "Order Handling"));
    return new BpmError("Order 4711 is closed", new IllegalStateException("closed by clerk"), element);
  }
}

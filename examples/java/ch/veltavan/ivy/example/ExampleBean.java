/*
 * Backs the demo pages with four orders, built anew for each request since the bean is request
 * scoped. The lazy table and the CSV download read the orders field when they are called, so a
 * list set through setOrders shows in them, while the pick list copies the orders once when the
 * bean is built. Rush is kept apart from that list, and the dialog options and parameters are
 * fixed.
 */
package ch.veltavan.ivy.example;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

import org.primefaces.context.RequestContext;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.DialogFrameworkOptions;
import org.primefaces.model.DualListModel;
import org.primefaces.model.SortOrder;
import org.primefaces.model.StreamedContent;

import ch.veltavan.ivy.jsf.primefaces.legazy.LazyDataModel7;
import ch.veltavan.ivy.jsf.primefaces.stream.InputStreamSupplier;
import ch.veltavan.ivy.scripting.objects.File;

/**
 * The bean of the example pages (<code>examples/pages/demo/app</code>): orders to choose, page
 * through, download and open in a dialog, and an upload.
 */
@ManagedBean(name = "example")
@RequestScoped
@SuppressWarnings("removal")
public class ExampleBean
{
  /**
   * Copied into an ArrayList because a list from List.of throws on any change.
   */
  private List<Order> orders = new ArrayList<>(List.of(new Order(1, "Alice", 100), new Order(2, "Bob", 50),
      new Order(3, "Ann", 300), new Order(4, "Andy", 200)));
  /**
   * Not in the orders list, so it appears in none of the table, the pick list or the CSV.
   */
  private final Order rush = new Order(5, "Rush", 999);
  private Order order;
  /**
   * The source holds a copy of the orders and the target starts empty, so moving items between the
   * two lists leaves orders itself unchanged.
   */
  private DualListModel<Order> pick = new DualListModel<>(new ArrayList<>(orders), new ArrayList<>());
  /**
   * An inner class instance, so its load reads this bean's orders field as it is at that time.
   */
  private final LazyDataModel7<Order> lazyOrders = new LazyOrders();
  private File file;

  public List<Order> getOrders()
  {
    return orders;
  }

  public void setOrders(List<Order> orders)
  {
    this.orders = orders;
  }

  public Order getRush()
  {
    return rush;
  }

  public Order getOrder()
  {
    return order;
  }

  public void setOrder(Order order)
  {
    this.order = order;
  }

  public DualListModel<Order> getPick()
  {
    return pick;
  }

  public void setPick(DualListModel<Order> pick)
  {
    this.pick = pick;
  }

  public LazyDataModel7<Order> getLazyOrders()
  {
    return lazyOrders;
  }

  public File getFile()
  {
    return file;
  }

  public void setFile(File file)
  {
    this.file = file;
  }

  public DialogFrameworkOptions getDialogOptions()
  {
    return DialogFrameworkOptions.builder().width("400").modal(true).build();
  }

  public Map<String, List<String>> getDialogParams()
  {
    // Each parameter name maps to a list of values, as request parameters do; here one parameter
    // order with the value 4711.
    return Map.of("order", List.of("4711"));
  }

  public StreamedContent getCsv()
  {
    // One line per order, fields separated by semicolons, no header and no newline after the last
    // line; the first order gives 1;Alice;100.
    var csv = orders.stream().map(o -> o.getId() + ";" + o.getCustomer() + ";" + o.getTotal())
        .collect(Collectors.joining("\n"));
    // The text is encoded as UTF-8 up front, so the whole file is held in memory.
    return DefaultStreamedContent.builder().name("orders.csv").contentType("text/csv")
        .stream(InputStreamSupplier.stream(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)))).build();
  }

  /**
   * Old style: through the deprecated <code>RequestContext</code>.
   */
  public void save()
  {
    var context = RequestContext.getCurrentInstance();
    // Adds saved=true to the callback parameters of the Ajax response, and a script the client
    // runs when it gets that response.
    context.addCallbackParam("saved", true);
    context.execute("alert('saved')");
  }

  public static final class Order
  {
    private final int id;
    private final String customer;
    private final int total;

    Order(int id, String customer, int total)
    {
      this.id = id;
      this.customer = customer;
      this.total = total;
    }

    public int getId()
    {
      return id;
    }

    public String getCustomer()
    {
      return customer;
    }

    public int getTotal()
    {
      return total;
    }

    @Override
    public String toString()
    {
      // An order prints as its customer alone, e.g. Alice.
      return customer;
    }
  }

  /**
   * The orders whose customer starts with the filter <code>customer</code>, sorted by one field, one
   * page of them.
   */
  private final class LazyOrders extends LazyDataModel7<Order>
  {
    @Override
    public List<Order> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters)
    {
      // A missing filter becomes the empty prefix, which every customer starts with; matching
      // ignores case, so filter "a" keeps Alice, Ann and Andy.
      var prefix = String.valueOf(filters.getOrDefault("customer", "")).toLowerCase();
      // Any sort field other than total, including none, sorts by customer.
      Comparator<Order> sort = "total".equals(sortField)
          ? Comparator.comparingInt(Order::getTotal)
          : Comparator.comparing(Order::getCustomer);
      // Ascending unless DESCENDING; by total descending with no filter the result is Ann 300,
      // Andy 200, Alice 100, Bob 50.
      var found = orders.stream().filter(o -> o.getCustomer().toLowerCase().startsWith(prefix))
          .sorted(sortOrder == SortOrder.DESCENDING ? sort.reversed() : sort).toList();
      // The row count is the number of matches, not of all orders, so the paginator pages through
      // the matches only.
      setRowCount(found.size());
      // Both ends are clamped to the number of matches, so a page past the end is empty; with 3
      // matches, first 2 and page size 2 give the rows from 2 to 3, a single order.
      return found.subList(Math.min(first, found.size()), Math.min(first + pageSize, found.size()));
    }
  }
}

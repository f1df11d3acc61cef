/*
 * Queries notification deliveries in memory as a predicate plus an optional comparator, which
 * execute applies to the caller's stream. where() opens a FilterQuery whose columns each read one
 * value per delivery. isEqual ANDs a test onto the predicate and returns a FilterLink, which is
 * itself a runnable query and whose and() opens the next column. orderBy() carries the filter into
 * an OrderByQuery, and descending() adds a sort key. No step changes an existing query; each
 * returns a new object that shares the earlier predicate and comparator.
 */
package ch.veltavan.ivy.notification.query;

import ch.veltavan.ivy.notification.delivery.NotificationDelivery;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A query of notification deliveries, e.g.
 * <code>create().where().hide().isEqual(false).and().readAt().isNull().orderBy().createdAt().descending()</code>.
 * Each step gives a new query.
 */
public class NotificationDeliveryQuery
{
  private final Predicate<NotificationDelivery> filter;
  /**
   * Null means unsorted: execute then keeps the input stream's order.
   */
  private final Comparator<NotificationDelivery> order;

  private NotificationDeliveryQuery(Predicate<NotificationDelivery> filter, Comparator<NotificationDelivery> order)
  {
    this.filter = filter;
    this.order = order;
  }

  /**
   * @return a query that matches all deliveries
   */
  public static NotificationDeliveryQuery create()
  {
    // The always-true predicate is the neutral start that the first isEqual ANDs onto.
    return new NotificationDeliveryQuery(delivery -> true, null);
  }

  public FilterQuery where()
  {
    return new FilterQuery(this);
  }

  public OrderByQuery orderBy()
  {
    // Passes the current filter and order on, so conditions set before orderBy stay in force.
    return new OrderByQuery(filter, order);
  }

  /**
   * @return the deliveries that match, in the query's order (else in the given order)
   */
  public Stream<NotificationDelivery> execute(Stream<NotificationDelivery> deliveries)
  {
    var matches = deliveries.filter(filter);
    return order == null ? matches : matches.sorted(order);
  }

  public static final class FilterQuery
  {
    private final NotificationDeliveryQuery query;

    private FilterQuery(NotificationDeliveryQuery query)
    {
      this.query = query;
    }

    public Column receiverId()
    {
      // Each column holds only a getter; it runs per delivery when execute filters, not when the
      // query is built.
      return new Column(query, delivery -> delivery.receiver().getSecurityMemberId());
    }

    public Column channel()
    {
      return new Column(query, NotificationDelivery::channel);
    }

    public Column notificationDeliveryId()
    {
      return new Column(query, NotificationDelivery::uuid);
    }

    public Column hide()
    {
      return new Column(query, NotificationDelivery::hidden);
    }

    public Column readAt()
    {
      return new Column(query, NotificationDelivery::readAt);
    }
  }

  public static final class Column
  {
    private final NotificationDeliveryQuery query;
    private final Function<NotificationDelivery, Object> value;

    private Column(NotificationDeliveryQuery query, Function<NotificationDelivery, Object> value)
    {
      this.query = query;
      this.value = value;
    }

    public FilterLink isEqual(Object expected)
    {
      // Objects.equals lets a null expected value match exactly the deliveries whose value is
      // null, which is how isNull works. Predicate.and tests the earlier conditions first.
      return new FilterLink(query.filter.and(delivery -> Objects.equals(value.apply(delivery), expected)), query.order);
    }

    public FilterLink isNull()
    {
      return isEqual(null);
    }
  }

  public static final class FilterLink extends NotificationDeliveryQuery
  {
    private FilterLink(Predicate<NotificationDelivery> filter, Comparator<NotificationDelivery> order)
    {
      super(filter, order);
    }

    public FilterQuery and()
    {
      // Starts the next condition on this link's filter and order, so the following isEqual is
      // ANDed with every condition before it.
      return where();
    }
  }

  public static final class OrderByQuery extends NotificationDeliveryQuery
  {
    private OrderByQuery(Predicate<NotificationDelivery> filter, Comparator<NotificationDelivery> order)
    {
      super(filter, order);
    }

    public OrderByColumn createdAt()
    {
      // The key is the notification's creation time, kept as a comparator so that descending can
      // reverse it.
      return new OrderByColumn(this, Comparator.comparing(delivery -> delivery.notification().createdAt()));
    }
  }

  public static final class OrderByColumn
  {
    private final NotificationDeliveryQuery query;
    private final Comparator<NotificationDelivery> comparator;

    private OrderByColumn(NotificationDeliveryQuery query, Comparator<NotificationDelivery> comparator)
    {
      this.query = query;
      this.comparator = comparator;
    }

    public OrderByQuery descending()
    {
      var descending = comparator.reversed();
      // With no earlier key, the reversed key becomes the whole order. Otherwise thenComparing
      // appends it, so it only breaks ties left by the earlier keys.
      return new OrderByQuery(query.filter, query.order == null ? descending : query.order.thenComparing(descending));
    }
  }
}

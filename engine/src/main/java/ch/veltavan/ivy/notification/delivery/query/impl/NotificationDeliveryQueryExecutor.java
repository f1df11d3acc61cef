/*
 * Answers delivery queries for one security context by streaming the in-memory deliveries of its
 * NotificationService, applying the base filter and then the query. Every public method reruns
 * that stream, so results reflect the deliveries stored at the time of the call.
 */
package ch.veltavan.ivy.notification.delivery.query.impl;

import ch.veltavan.ivy.notification.NotificationService;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.notification.query.NotificationDeliveryQuery;
import ch.veltavan.ivy.security.ISecurityContext;

import java.util.List;
import java.util.stream.Stream;

/**
 * Runs queries over the deliveries of a security context, each and-ed with a base filter.
 */
public class NotificationDeliveryQueryExecutor
{
  private final ISecurityContext securityContext;
  private final NotificationDeliveryQuery baseFilter;

  public NotificationDeliveryQueryExecutor(ISecurityContext securityContext, NotificationDeliveryQuery baseFilter)
  {
    this.securityContext = securityContext;
    this.baseFilter = baseFilter;
  }

  public List<NotificationDelivery> getResults(NotificationDeliveryQuery query)
  {
    return execute(query).toList();
  }

  public List<NotificationDelivery> getResults(NotificationDeliveryQuery query, int startIndex, int count)
  {
    // skip then limit cuts out the page. A startIndex past the end gives an empty list, and a
    // negative startIndex or count makes the stream throw IllegalArgumentException.
    return execute(query).skip(startIndex).limit(count).toList();
  }

  /**
   * @return the first delivery that matches, or null
   */
  public NotificationDelivery getFirstResult(NotificationDeliveryQuery query)
  {
    return execute(query).findFirst().orElse(null);
  }

  public long getCount(NotificationDeliveryQuery query)
  {
    return execute(query).count();
  }

  private Stream<NotificationDelivery> execute(NotificationDeliveryQuery query)
  {
    // The base filter runs first, so a query can only narrow what the base filter lets through.
    return query.execute(baseFilter.execute(NotificationService.of(securityContext).deliveries()));
  }
}

package ch.veltavan.ivy.notification.channel.spi;

import ch.veltavan.ivy.security.ISecurityContext;

import java.util.List;

/**
 * The deliveries of one notification for a push channel.
 */
public record DeliveryContext(ISecurityContext securityContext, List<Delivery> deliveries)
{
}

package ch.veltavan.ivy.notification.channel.spi;

/**
 * The outcome of a push channel's delivery call.
 *
 * @param error null if the call succeeded (single deliveries may still have failed)
 */
public record DeliveryResult(Exception error, boolean channelUnavailable)
{
  public static DeliveryResult successful()
  {
    return new DeliveryResult(null, false);
  }

  public static DeliveryResult error(Exception error)
  {
    return new DeliveryResult(error, false);
  }

  /**
   * The channel cannot be reached at all, e.g. its server is down or refuses the credentials.
   */
  public static DeliveryResult errorChannelUnavailable(Exception error)
  {
    return new DeliveryResult(error, true);
  }
}

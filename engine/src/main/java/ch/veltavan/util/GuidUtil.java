package ch.veltavan.util;

import java.util.UUID;

public final class GuidUtil
{
  private GuidUtil()
  {
  }

  /**
   * @return a new globally unique id of 32 upper case hex digits
   */
  public static String generateID()
  {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }
}

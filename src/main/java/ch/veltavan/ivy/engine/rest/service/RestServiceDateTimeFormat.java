package ch.veltavan.ivy.engine.rest.service;

/**
 * With the XX pattern, a zero offset is written as "Z", not "+0000".
 */
public interface RestServiceDateTimeFormat
{
  /**
   * ISO 8601 format with the zone offset as hours and minutes without separator, e.g. "+0230"
   */
  public static final String ISO_8601_UTC = "yyyy-MM-dd'T'HH:mm:ssXX";
}

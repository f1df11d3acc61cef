package ch.veltavan.ivy.scripting.objects;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * A date with time of day as processes and pages script it.
 */
public class DateTime
{
  private final LocalDateTime value;

  public DateTime(LocalDateTime value)
  {
    this.value = value;
  }

  /**
   * @return this date time in the system's time zone
   */
  public java.util.Date toJavaDate()
  {
    return java.util.Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
  }

  public Date toIvyDate()
  {
    return new Date(value.toLocalDate());
  }

  public Time toTime()
  {
    return new Time(value.toLocalTime());
  }
}

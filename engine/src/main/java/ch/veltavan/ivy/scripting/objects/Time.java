package ch.veltavan.ivy.scripting.objects;

import java.time.LocalDate;
import java.time.LocalTime;

/**
 * A time of day as processes and pages script it.
 */
public class Time
{
  private final LocalTime value;

  public Time(LocalTime value)
  {
    this.value = value;
  }

  public int getHours()
  {
    return value.getHour();
  }

  public int getMinutes()
  {
    return value.getMinute();
  }

  public int getSeconds()
  {
    return value.getSecond();
  }

  /**
   * @return this time on 1970-01-01 in the system's time zone
   */
  public java.util.Date toJavaDate()
  {
    return new DateTime(LocalDate.EPOCH.atTime(value)).toJavaDate();
  }
}

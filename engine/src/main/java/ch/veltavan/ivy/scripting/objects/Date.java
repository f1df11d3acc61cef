package ch.veltavan.ivy.scripting.objects;

import java.time.LocalDate;

/**
 * A date as processes and pages script it.
 */
public class Date
{
  private final LocalDate value;

  public Date(LocalDate value)
  {
    this.value = value;
  }

  public int getYear()
  {
    return value.getYear();
  }

  /**
   * @return 1 (January) to 12
   */
  public int getMonth()
  {
    return value.getMonthValue();
  }

  public int getDay()
  {
    return value.getDayOfMonth();
  }

  /**
   * @return the start of this day in the system's time zone
   */
  public java.util.Date toJavaDate()
  {
    return new DateTime(value.atStartOfDay()).toJavaDate();
  }
}

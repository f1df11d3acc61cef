package org.primefaces.util;

import ch.veltavan.ivy.scripting.objects.Date;
import ch.veltavan.ivy.scripting.objects.DateTime;
import ch.veltavan.ivy.scripting.objects.Time;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Helper class to convert between various Ivy DateTime classes to java.time
 *
 */
public class IvyDateTimeToJavaTimeConverter {

  /**
   * Tests if the value is of an Ivy DateTime type
   *
   * @param value the value to test
   * @return true if the assigned value is of type DateTime, Date or Time
   */
  public static boolean isIvyType(Object value) {
    if (value instanceof DateTime) {
      return true;
    } else if (value instanceof Date) {
      return true;
    } else if (value instanceof Time) {
      return true;
    } else {
      // Null and every other type end here, so null is never reported as an Ivy type.
      return false;
    }
  }

  /**
   * Converts an Ivy DateTime type to an Instant
   *
   * @param value either a DateTime, Date or Time
   * @return the converted instant
   */
  public static Instant toInstant(Object value) {
    if (value instanceof DateTime) {
      return ((DateTime) value).toJavaDate().toInstant();
    } else if (value instanceof Date) {
      return ((Date) value).toJavaDate().toInstant();
    } else if (value instanceof Time) {
      return ((Time) value).toJavaDate().toInstant();
    } else {
      // A null value also lands here and gets this exception, not a NullPointerException.
      throw new IllegalArgumentException("Parameter value must be of type DateTime, Date or Time");
    }
  }

  /**
   * Converts an Ivy DateTime or Date value to a LocalDate
   *
   * @param value either a DateTime or Date
   * @return the converted LocalDate
   */
  public static LocalDate toLocalDate(Object value) {
    if (value instanceof DateTime) {
      // Drops the time part and reuses the Date branch below.
      return toLocalDate(((DateTime) value).toIvyDate());
    } else if (value instanceof Date) {
      // LocalDate.of throws DateTimeException unless the month is 1 to 12 and the day fits that
      // month.
      return LocalDate.of(((Date) value).getYear(), ((Date) value).getMonth(), ((Date) value).getDay());
    } else {
      throw new IllegalArgumentException("Parameter value must be of type DateTime or Date");
    }
  }

  /**
   * Converts an Ivy DateTime or Time value to a LocalTime
   *
   * @param value either a DateTime or Time
   * @return the converted LocalTime
   */
  public static LocalTime toLocalTime(Object value) {
    if (value instanceof DateTime) {
      // Drops the date part and reuses the Time branch below.
      return toLocalTime(((DateTime) value).toTime());
    } else if (value instanceof Time) {
      // Only whole seconds carry over. LocalTime.of throws DateTimeException for hours outside
      // 0-23 or minutes and seconds outside 0-59.
      return LocalTime.of(((Time) value).getHours(), ((Time) value).getMinutes(), ((Time) value).getSeconds());
    } else {
      throw new IllegalArgumentException("Parameter value must be of type DateTime or Time");
    }
  }

}

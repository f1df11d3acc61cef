package ch.veltavan.ivy.log.provider;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a {@link Path} to a log file.
 *
 * Can be created by the {@link #create(Path, int)} method.
 *
 * @param priority is used to prioritize logs when sorting them
 * @param path is the {@link Path} to the {@link LogFile}
 * @param name is the file name of the {@link #path}
 * @param channel is the part of the {@link #name} before the date or the extension
 * @param isCompressed indicates that the {@link #path} ends with .gz
 * @param date is the date specified inside the {@link #name}, or today if there is none
 */
public record LogFile(int priority, Path path, String name, String channel, boolean isCompressed, LocalDate date)
{
  /**
   * Dates and channels are parsed only for this suffix. Names like "x.gz" count as compressed but
   * get today's date and channel "x".
   */
  private static String COMPRESSED_EXTENSION = ".log.gz";
  private static String DATE_FORMAT = "yyyy-MM-dd";
  
  public static LogFile create(Path filePath, int priority)
  {
    var fileName = filePath.getFileName().toString();
    var isCompressedFile = filePath.toAbsolutePath().toString().endsWith(".gz");
    var fileDate = parseDate(fileName);
    var channel = parseChannel(fileName);
    return new LogFile(priority, filePath, fileName, channel, isCompressedFile, fileDate);
  }

  /**
   * Uncompressed files and unparseable names count as today. Example: "ivy-<yyyy-MM-dd>.log.gz"
   * parses the last 10 characters before ".log.gz".
   */
  private static LocalDate parseDate(String fileName)
  {
    if (!fileName.endsWith(COMPRESSED_EXTENSION))
    {
      return LocalDate.now();
    }
    var dateString = StringUtils.substringBeforeLast(fileName, COMPRESSED_EXTENSION);
    // If the remaining name is shorter than 10 characters, right() returns all of it, and parsing
    // then falls back to today.
    dateString = StringUtils.right(dateString, DATE_FORMAT.length());
    try
    {
      return LocalDate.parse(dateString, DateTimeFormatter.ofPattern(DATE_FORMAT));
    }
    catch (DateTimeParseException ex)
    {
      return LocalDate.now();
    }
  }
  
  /**
   * Equality uses the name only. Same-named files from different directories or priorities are
   * equal, so distinct() keeps only the first.
   */
  @Override
  public boolean equals(Object other)
  {
    if (other == null)
    {
      return false;
    }
    if (this == other)
    {
      return true;
    }
    if (other instanceof LogFile log)
    {
      return Objects.equals(log.name, name);
    }
    return false;
  }
  
  @Override
  public final int hashCode()
  {
    return Objects.hashCode(name);
  }

  private static String parseChannel(String fileName)
  {
    if (fileName.endsWith(COMPRESSED_EXTENSION))
    {
      var baseName = StringUtils.substringBeforeLast(fileName, COMPRESSED_EXTENSION);
      // Drops the date and one separator character, so "ivy-<date>.log.gz" gives "ivy". Names that
      // are too short give "".
      return StringUtils.left(baseName, baseName.length()-DATE_FORMAT.length()-1);
    }
    // "ivy.log" gives "ivy". A name without a dot is returned whole.
    return StringUtils.substringBeforeLast(fileName, ".");
  }
}

package ch.veltavan.ivy.checking;

import java.util.regex.Pattern;

/**
 * Formats of names the engine accepts.
 */
public final class CommonFormats
{
  /** Names of applications and process model versions: letters, digits, <code>_</code> and <code>-</code>. */
  public static final Format APPLICATION_PROCESS_MODEL_NAME = new Format(Pattern.compile("[A-Za-z0-9_-]*"));

  private CommonFormats()
  {
  }

  /**
   * @param allowed matches the allowed prefixes of a value
   */
  public record Format(Pattern allowed)
  {
    public boolean test(String value)
    {
      return findErrorPosition(value) < 0;
    }

    /**
     * @return the index of the first character that breaks the format, or -1
     */
    public int findErrorPosition(String value)
    {
      var matcher = allowed.matcher(value);
      matcher.lookingAt();
      return matcher.end() == value.length() ? -1 : matcher.end();
    }
  }
}

package ch.veltavan.io;

/**
 * Helpers for file paths.
 */
public final class PathUtils
{
  private PathUtils()
  {
  }

  /**
   * @param path a file name as a client sends it, possibly with its directories (<code>/</code> or
   *          <code>\</code>)
   * @return the file name alone
   */
  public static String toFilename(String path)
  {
    return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
  }
}

package ch.veltavan.ivy.model.value;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A link into the engine's web application, relative to the server root, e.g.
 * <code>/app/case/4711?tab=tasks</code>.
 */
public record WebLink(String getRelative)
{
  /**
   * @return the relative link with the characters a URL does not allow percent-encoded
   */
  public String getRelativeEncoded()
  {
    var query = getRelative.indexOf('?');
    try
    {
      return query < 0
          ? new URI(null, null, getRelative, null).toASCIIString()
          : new URI(null, null, getRelative.substring(0, query), getRelative.substring(query + 1), null).toASCIIString();
    }
    catch (URISyntaxException ex)
    {
      throw new IllegalArgumentException("Not a relative link: " + getRelative, ex);
    }
  }
}

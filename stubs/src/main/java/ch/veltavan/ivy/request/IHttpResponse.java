// Stand-in for the engine's response to the current HTTP request.
package ch.veltavan.ivy.request;

import java.io.IOException;

public interface IHttpResponse extends IResponse
{
  /**
   * @param url absolute or relative to the server, e.g. <code>/demo/tasks</code>
   */
  void sendRedirect(String url) throws IOException;

  void setHeader(String name, String value);
}

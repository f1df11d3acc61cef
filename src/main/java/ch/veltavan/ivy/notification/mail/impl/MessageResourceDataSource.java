/*
 * Adapts a MessageResource to the activation DataSource interface so it can serve as the content
 * of a mail attachment. It is read-only: input comes from the resource's stream, output streams
 * are refused, and a null or blank content type falls back to application/octet-stream.
 */
package ch.veltavan.ivy.notification.mail.impl;

import ch.veltavan.ivy.notification.message.MessageResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class MessageResourceDataSource implements DataSource
{
  private final MessageResource resource;

  public MessageResourceDataSource(MessageResource resource)
  {
    this.resource = resource;
  }

  @Override
  public InputStream getInputStream() throws IOException
  {
    return resource.openStream();
  }

  @Override
  public OutputStream getOutputStream() throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getContentType()
  {
    var contentType = resource.contentType();
    if (contentType == null || contentType.isBlank())
    {
      return "application/octet-stream";
    }
    return contentType;
  }

  @Override
  public String getName()
  {
    return resource.name();
  }
}

/*
 * Describes a file that a message links to, and opens a new stream on that file with each
 * openStream call.
 */
package ch.veltavan.ivy.notification.message;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;

/**
 * A CMS file that a message links to, e.g. an image.
 */
public record MessageResource(String id, String name, String contentType, Path file)
{
  static MessageResource of(Path file)
  {
    var name = file.getFileName().toString();
    // The id is a name-based UUID of the path's UTF-8 bytes, so equal paths give equal ids; a name
    // with no guessable type falls back to application/octet-stream.
    return new MessageResource(UUID.nameUUIDFromBytes(file.toString().getBytes(StandardCharsets.UTF_8)).toString(),
        name, Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream"), file);
  }

  public InputStream openStream() throws IOException
  {
    return Files.newInputStream(file);
  }
}

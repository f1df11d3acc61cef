/*
 * Describes an image with four strings and offers a fluent builder that gathers them,
 * Base64-encoding raw stream bytes into the content, and yields an Image record.
 */
package ch.veltavan.ivy.microsoft.teams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

public interface MicrosoftTeamsImage {

  record Image(String contentId, String filename, String content, String type) implements MicrosoftTeamsImage {}

  String contentId();

  String content();

  String filename();

  String type();

  static MicrosoftTeamsImage.Builder create() {
    return new MicrosoftTeamsImage.Builder();
  }

  static class Builder {

    private String contentId;
    private String filename;
    private String content;
    private String type;

    public Builder contentId(String contentId) {
      this.contentId = contentId;
      return this;
    }

    public Builder filename(String filename) {
      this.filename = filename;
      return this;
    }

    public Builder contentType(String contentType) {
      this.type = contentType;
      return this;
    }

    /**
     * Reads the stream to its end and stores the bytes as standard Base64 text; the stream is left
     * open for the caller to close.
     */
    public Builder inputStream(InputStream inputStream) throws IOException {
      byte[] sourcebytes = inputStream.readAllBytes();
      this.content = Base64.getEncoder().encodeToString(sourcebytes);
      return this;
    }

    /**
     * Expects text already Base64-encoded; whichever of this or inputStream is called last sets
     * the content.
     */
    public Builder content(String b64) {
      this.content = b64;
      return this;
    }

    /**
     * Fields never set are passed on as null.
     */
    public MicrosoftTeamsImage toImage() {
      return new MicrosoftTeamsImage.Image(contentId, filename, content, type);
    }

  }
}

/*
 * Reads a JSON resource that lies next to a class and parses it with Gson as UTF-8 text.
 */
package ch.veltavan.ivy.lsp.websocket.openrpc;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Loads an OpenRPC description that lies beside a class.
 */
public final class OpenRpcResource {

  private OpenRpcResource() {
  }

  public static JsonElement load(Class<?> owner, String name) {
    // The name resolves as in Class.getResourceAsStream: relative to the owner's package unless it
    // starts with a slash. The stream is closed after parsing.
    try (var in = owner.getResourceAsStream(name)) {
      return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    } catch (IOException ex) {
      // Rethrown unchecked so callers need no throws clause.
      throw new UncheckedIOException(ex);
    }
  }

}

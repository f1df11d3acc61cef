/*
 * Lets a Gson-based JSON-RPC layer carry Jackson JsonNode values by converting them through JSON
 * text in both directions.
 */
package ch.veltavan.ivy.lsp.websocket.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Carries a Jackson {@link JsonNode} through Gson.
 */
public class JacksonAdapter extends TypeAdapter<JsonNode> {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  @Override
  public void write(JsonWriter out, JsonNode value) throws IOException {
    if (value == null) {
      out.nullValue();
    } else {
      // jsonValue inserts Jackson's text verbatim as raw JSON, not as a quoted string.
      out.jsonValue(MAPPER.writeValueAsString(value));
    }
  }

  @Override
  public JsonNode read(JsonReader in) throws IOException {
    // Gson parses the next value and prints it back as JSON text, and Jackson then reads that text
    // into a tree.
    return MAPPER.readTree(JsonParser.parseReader(in).toString());
  }

}

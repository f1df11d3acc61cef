/*
 * Converts a list of column names to a JSON array of strings and back.
 */
package ch.veltavan.ivy.process.io.acl.historic.v94.db;

import ch.veltavan.ivy.process.io.ArrayWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JArray;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

/**
 * The selected columns of a query as JSON array of names.
 */
public class JSelect implements JsonValueObjectAdapter<List<String>>
{
  @Override
  public Optional<JsonNode> toJson(List<String> columns)
  {
    var json = new ArrayWriter();
    // Empty names are dropped, and a list with no names left writes nothing rather than an empty
    // array.
    columns.forEach(column -> new JSingleLineText().toJson(column).ifPresent(json::add));
    return json.getJson();
  }

  @Override
  public Optional<List<String>> toValue(JsonNode json)
  {
    if (json == null || !json.isArray())
    {
      return Optional.empty();
    }
    // Any array reads as a list, possibly empty, and items that are not strings or are blank are
    // left out: ["a", 1, " "] reads as [a].
    return Optional.of(JArray.asList(json, new JSingleLineText()::toValue));
  }
}

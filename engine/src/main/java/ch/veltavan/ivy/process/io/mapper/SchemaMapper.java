package ch.veltavan.ivy.process.io.mapper;

import ch.veltavan.ivy.process.io.merge.JsonMultilineFields;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Maps schema objects (plain beans) to JSON and back, measured against a default schema object:
 * fields at their default are left out of the JSON, and fields the JSON leaves out read as default.
 */
public class SchemaMapper
{
  private static final ObjectMapper MAPPER = new ObjectMapper()
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  private final ObjectNode defaults;
  private JsonMultilineFields multiLine = new JsonMultilineFields();

  public SchemaMapper(Object defaultSchema)
  {
    this.defaults = MAPPER.valueToTree(defaultSchema);
  }

  public SchemaMapper code(JsonMultilineFields multiLineFields)
  {
    this.multiLine = multiLineFields;
    return this;
  }

  public JsonNode valueToTree(Object schema)
  {
    ObjectNode json = MAPPER.valueToTree(schema);
    defaults.fields().forEachRemaining(field -> {
      if (field.getValue().equals(json.get(field.getKey())))
      {
        json.remove(field.getKey());
      }
    });
    return multiLine.split(json);
  }

  /**
   * @return null where the JSON does not fit the type
   */
  public <T> T readValue(JsonNode json, Class<T> type)
  {
    ObjectNode schema = defaults.deepCopy();
    schema.setAll(multiLine.merge((ObjectNode) json.deepCopy()));
    try
    {
      return MAPPER.treeToValue(schema, type);
    }
    catch (JsonProcessingException ex)
    {
      return null;
    }
  }
}

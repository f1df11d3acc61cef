/*
 * Converts mapping code to and from a JSON object by way of MapCodeSchema. The outer methods
 * reject null values and JSON that is not an object, then hand the work to a new MapStruct on each
 * call. MapStruct converts the value to a schema with MapCodeAdapter and has a SchemaMapper turn
 * it into a tree or read it back. MULTI_LINE marks the "code" field as multi-line text for that
 * mapper. toJsonObj narrows the result to an ObjectNode.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.mapper.SchemaMapper;
import ch.veltavan.ivy.process.io.merge.JsonMultilineFields;
import ch.veltavan.ivy.process.model.value.MappingCode;
import ch.veltavan.ivy.process.schema.adapter.script.MapCodeAdapter;
import ch.veltavan.ivy.process.schema.script.MapCodeSchema;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Optional;

public class JMappingCode implements JsonValueObjectAdapter<MappingCode>
{
  public static interface Key {
    String MAP = "map";
    String CODE = "code";
  }

  /**
   * Inner class, so it is created only from instance methods, by which time the static MULTI_LINE
   * has been initialised.
   */
  private class MapStruct implements JsonValueObjectAdapter<MappingCode>
  {
    private final SchemaMapper mapper;
    private MapStruct()
    {
      var empty = (new MapCodeAdapter().toSchema(MappingCode.EMPTY));
      this.mapper = new SchemaMapper(empty).code(MULTI_LINE);
    }

    @Override
    public Optional<JsonNode> toJson(MappingCode value)
    {
      return Optional.ofNullable(value)
              .map((new MapCodeAdapter())::toSchema)
              .map(mapper::valueToTree);
    }

    public Optional<MappingCode> toValue(JsonNode json)
    {
      // A null result from readValue becomes empty instead of being passed on to the adapter.
      return Optional.ofNullable(mapper.readValue(json, MapCodeSchema.class))
              .map((new MapCodeAdapter())::toValue);
    }
  }

  /**
   * Declared after MapStruct, but as a static field it is set when the class loads, before any
   * MapStruct constructor reads it.
   */
  private static final JsonMultilineFields MULTI_LINE = new JsonMultilineFields()
          .field(Key.CODE);

  public Optional<MappingCode> toValue(JsonNode jMapCode)
  {
    if (jMapCode == null || !jMapCode.isObject())
    {
      return Optional.empty();
    }
    return new MapStruct().toValue(jMapCode);
  }

  @Override
  public Optional<JsonNode> toJson(MappingCode mapCode)
  {
    if (mapCode == null)
    {
      return Optional.empty();
    }
    return new MapStruct().toJson(mapCode);
  }

  /**
   * Yields empty when there is no result or the result is not an ObjectNode.
   */
  public Optional<ObjectNode> toJsonObj(MappingCode mapCode)
  {
    return toJson(mapCode)
            .filter(ObjectNode.class::isInstance)
            .map(ObjectNode.class::cast);
  }

}

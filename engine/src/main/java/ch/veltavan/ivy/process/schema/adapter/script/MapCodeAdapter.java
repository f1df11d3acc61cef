/*
 * Converts in both directions between the MappingCode value and the MapCodeSchema bean.
 */
package ch.veltavan.ivy.process.schema.adapter.script;

import ch.veltavan.ivy.process.model.element.value.Mappings;
import ch.veltavan.ivy.process.model.value.MappingCode;
import ch.veltavan.ivy.process.schema.script.MapCodeSchema;

public class MapCodeAdapter
{
  public MapCodeSchema toSchema(MappingCode value)
  {
    var schema = new MapCodeSchema();
    // Copies the entries into the schema's own ordered map, whereas toValue wraps schema.map
    // itself without copying it.
    schema.map.putAll(value.getMappings().map());
    schema.code = value.getCode();
    return schema;
  }

  public MappingCode toValue(MapCodeSchema schema)
  {
    return new MappingCode(new Mappings(schema.map), schema.code);
  }
}

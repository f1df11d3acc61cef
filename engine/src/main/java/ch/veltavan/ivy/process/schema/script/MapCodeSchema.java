package ch.veltavan.ivy.process.schema.script;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mappings (target to expression) and script code, as a JSON schema bean.
 */
public class MapCodeSchema
{
  public Map<String, String> map = new LinkedHashMap<>();
  public String code = "";
}

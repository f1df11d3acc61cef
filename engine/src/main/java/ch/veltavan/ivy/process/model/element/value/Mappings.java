package ch.veltavan.ivy.process.model.element.value;

import java.util.Map;

/**
 * Assignments from target (e.g. <code>out.name</code>) to IvyScript expression, in order.
 */
public record Mappings(Map<String, String> map)
{
  public static final Mappings EMPTY = new Mappings(Map.of());

  public boolean isEmpty()
  {
    return map.isEmpty();
  }
}

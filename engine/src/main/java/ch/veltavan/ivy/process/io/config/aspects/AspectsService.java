/*
 * Classifies an aspect name by whether it appears in one of two fixed lists: mapping tables or
 * property-valued aspects.
 */
package ch.veltavan.ivy.process.io.config.aspects;

import ch.veltavan.ivy.components.more.Aspects;

import java.util.List;

/**
 * Tells the form of an aspect's raw value by its name.
 */
public class AspectsService
{
  /**
   * Aspects whose raw value is a mapping table; a name in neither list counts as neither kind.
   */
  private static final List<String> MAPPING_TABLES = List.of(
          Aspects.ACTION_TABLE,
          Aspects.INPUT_PARAMETER_TABLE,
          Aspects.OUTPUT_PARAMETER_TABLE,
          Aspects.REQUEST_MAPPING_ACTION,
          Aspects.RESPONSE_MAPPING_ACTION,
          Aspects.USER_DIALOG_METHOD_IN_PARAMETER_MAP_ACTION,
          Aspects.USER_DIALOG_METHOD_OUT_PARAMETER_MAP_ACTION);

  private static final List<String> PROPERTY_VALUED = List.of(Aspects.CASE_DATA, Aspects.TASK_DATA);

  public static boolean isMappingTable(String aspect)
  {
    // The lookup is an exact, case-sensitive string match.
    return MAPPING_TABLES.contains(aspect);
  }

  public static boolean isPropertyValued(String aspect)
  {
    return PROPERTY_VALUED.contains(aspect);
  }
}

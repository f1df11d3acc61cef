/*
 * Turns the PrimeFaces filter map into either the list of active filters or a flat field-to-value
 * map for older lazy models.
 */
package ch.veltavan.ivy.jsf.primefaces.filter;

import ch.veltavan.api.PublicAPI;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.primefaces.model.FilterMeta;

@PublicAPI
public class FilterMetaConverter
{
  private final Map<String, FilterMeta> filterBy;

  public FilterMetaConverter(Map<String, FilterMeta> filterBy)
  {
    this.filterBy = filterBy;
  }

  @PublicAPI
  public Map<String, Object> toLegazy7Filters()
  {
    // LinkedHashMap keeps the order of the active filters; if two filters share a field, the later
    // one's value wins. An empty input gives an empty map.
    LinkedHashMap<String, Object> result = new LinkedHashMap<>();
    toList().forEach(meta -> result.put(meta.getField(), meta.getFilterValue()));
    return result;
  }
  
  @PublicAPI
  public List<FilterMeta> toList()
  {
    // Inactive filters are dropped; the order follows the map's own iteration order.
    return filterBy.values().stream()
            .filter(FilterMeta::isActive)
            .collect(Collectors.toList());
  }
  
}

/*
 * Base class for lazy table models written against the older single-sort signature. The map-based
 * load converts the sort map to one field and order, and the filter map to active field values,
 * then calls the abstract five-argument load.
 */
package ch.veltavan.ivy.jsf.primefaces.legazy;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.jsf.primefaces.filter.FilterMetaConverter;
import ch.veltavan.ivy.jsf.primefaces.sort.SortMetaConverter;

import java.util.List;
import java.util.Map;

import org.primefaces.model.FilterMeta;
import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;

@Deprecated(since = "9.4")
@PublicAPI
public abstract class LazyDataModel7<T> extends LazyDataModel<T>
{

  @PublicAPI
  public int count(Map<String, FilterMeta> filterBy)
  {
    // Returns 0 for any filter map unless a subclass overrides it.
    return 0;
  }

  @PublicAPI
  @Override
  public List<T> load(int first, int pageSize, Map<String, SortMeta> sortBy, Map<String, FilterMeta> filterBy)
  {
    SortMetaConverter sort = new SortMetaConverter(sortBy);
    FilterMetaConverter filter = new FilterMetaConverter(filterBy);
    // With no usable sort entry, sortField is null and sortOrder is ASCENDING; only the
    // highest-priority sort is passed on.
    return load(first, pageSize, sort.toField(), sort.toOrder(), filter.toLegazy7Filters());
  }

  @PublicAPI
  public abstract List<T> load(int first, int pageSize, String sortField, SortOrder sortOrder,
          Map<String, Object> filters);

}

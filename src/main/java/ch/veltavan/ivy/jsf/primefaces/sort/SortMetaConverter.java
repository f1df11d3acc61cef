/*
 * Reduces the PrimeFaces sort map to the effective sorts, ordered by priority, and derives from
 * the first one a single field, SortOrder and OrderDirection. Each accessor recomputes the list
 * from the map.
 */
package ch.veltavan.ivy.jsf.primefaces.sort;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.persistence.OrderDirection;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;

@PublicAPI
public class SortMetaConverter
{

  private static final Comparator<SortMeta> PRIORITY_COMPARATOR = 
          Comparator.comparing(SortMeta::getPriority);
  private Map<String, SortMeta> sortBy;

  public SortMetaConverter(Map<String, SortMeta> sortBy)
  {
    this.sortBy = sortBy;
  }

  @PublicAPI
  public List<SortMeta> toList()
  {
    // Drops UNSORTED entries and those without a field, then sorts by ascending priority. For
    // a(priority 2, DESCENDING), b(1, UNSORTED) and c(3, ASCENDING), the result is [a, c].
    return this.sortBy.values().stream()
            .filter(SortMetaConverter::isSorted)
            .filter(SortMetaConverter::hasField)
            .sorted(PRIORITY_COMPARATOR)
            .collect(Collectors.toList());
  }
  
  @PublicAPI
  public Optional<SortMeta> toFirst()
  {
    var sorts = toList();
    if (sorts.isEmpty())
    {
      return Optional.empty();
    }
    return Optional.of(sorts.get(0));
  } 
  
  @PublicAPI
  public String toField()
  {
    // Null when no entry passes the filters.
    return toFirst()
            .map(SortMeta::getField)
            .orElse(null);
  }
  
  @PublicAPI
  public SortOrder toOrder()
  {
    // Defaults to ASCENDING when nothing is sorted.
    return toFirst()
            .map(SortMeta::getOrder)
            .orElse(SortOrder.ASCENDING);
  }

  @PublicAPI
  public OrderDirection toOrderDirection()
  {
    // ASCENDING maps to ASCENDING; any other order maps to DESCENDING.
    SortOrder order = toOrder();
    if (order == SortOrder.ASCENDING)
    {
      return OrderDirection.ASCENDING;
    }
    return OrderDirection.DESCENDING;
  }
  
  private static boolean isSorted(SortMeta sort)
  {
    if (sort.getOrder() != SortOrder.UNSORTED)
    {
      return true;
    }
    return false;
  }

  private static boolean hasField(SortMeta sort)
  {
    if (sort.getField() != null)
    {
      return true;
    }
    return false;
  }

}

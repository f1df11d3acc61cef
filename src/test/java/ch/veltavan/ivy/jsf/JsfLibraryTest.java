/*
 * Calls two library pieces directly from Java. One is the converter from ivy date and time objects
 * to java.time values. The other is the legacy lazy data model, which maps the newer sort and
 * filter maps onto the old single-field load signature; an anonymous subclass records every legacy
 * load call.
 */
package ch.veltavan.ivy.jsf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.primefaces.model.FilterMeta;
import org.primefaces.model.SortMeta;
import org.primefaces.model.SortOrder;
import org.primefaces.util.IvyDateTimeToJavaTimeConverter;

import ch.veltavan.ivy.jsf.primefaces.legazy.LazyDataModel7;
import ch.veltavan.ivy.scripting.objects.Date;
import ch.veltavan.ivy.scripting.objects.DateTime;
import ch.veltavan.ivy.scripting.objects.Time;

/**
 * The JSF library parts called from Java.
 */
class JsfLibraryTest
{
  @Test
  void ivyDateTimeToJavaTime()
  {
    // A leap day, so the date part must be carried exactly.
    var dateTime = new DateTime(LocalDateTime.of(2024, 2, 29, 13, 45, 30));
    assertTrue(IvyDateTimeToJavaTimeConverter.isIvyType(dateTime));
    assertFalse(IvyDateTimeToJavaTimeConverter.isIvyType(LocalDate.of(2024, 2, 29)));
    assertEquals(LocalDate.of(2024, 2, 29), IvyDateTimeToJavaTimeConverter.toLocalDate(dateTime));
    assertEquals(LocalTime.of(13, 45, 30), IvyDateTimeToJavaTimeConverter.toLocalTime(dateTime));
    // Expected instants use the system zone. A Date maps to the start of its day, and a Time maps
    // to that time on 1970-01-01.
    var zone = ZoneId.systemDefault();
    assertEquals(LocalDate.of(2024, 2, 29).atStartOfDay(zone).toInstant(),
        IvyDateTimeToJavaTimeConverter.toInstant(new Date(LocalDate.of(2024, 2, 29))));
    assertEquals(LocalDate.EPOCH.atTime(13, 45, 30).atZone(zone).toInstant(),
        IvyDateTimeToJavaTimeConverter.toInstant(new Time(LocalTime.of(13, 45, 30))));
    // A Date carries no time, so converting it to a LocalTime is refused.
    assertThrows(IllegalArgumentException.class,
        () -> IvyDateTimeToJavaTimeConverter.toLocalTime(new Date(LocalDate.of(2024, 2, 29))));
  }

  @Test
  void lazyDataModel7SortAndFilters()
  {
    // Each legacy load call adds its sort field, sort order and filters here.
    var loads = new ArrayList<Object>();
    var model = new LazyDataModel7<String>()
    {
      @Override
      public List<String> load(int first, int pageSize, String sortField, SortOrder sortOrder, Map<String, Object> filters)
      {
        loads.add(List.of(String.valueOf(sortField), sortOrder, filters));
        return List.of();
      }
    };
    // The UNSORTED entry is skipped. Of the other two, the lower priority number wins: total at 1,
    // descending, beats name at 2. So the legacy call gets total and DESCENDING.
    var sortBy = new LinkedHashMap<String, SortMeta>();
    sortBy.put("id", SortMeta.builder().field("id").order(SortOrder.UNSORTED).priority(0).build());
    sortBy.put("name", SortMeta.builder().field("name").order(SortOrder.ASCENDING).priority(2).build());
    sortBy.put("total", SortMeta.builder().field("total").order(SortOrder.DESCENDING).priority(1).build());
    var filterBy = new LinkedHashMap<String, FilterMeta>();
    filterBy.put("name", FilterMeta.builder().field("name").filterValue("a").build());
    // A filter without a value is left out, so only name=a reaches the legacy load.
    filterBy.put("total", FilterMeta.builder().field("total").build());
    model.load(0, 10, sortBy, filterBy);
    // With empty maps the sort field is null, recorded as "null" by String.valueOf, and the order
    // defaults to ASCENDING.
    model.load(0, 10, Map.of(), Map.of());
    assertEquals(List.of(List.of("total", SortOrder.DESCENDING, Map.of("name", "a")),
        List.of("null", SortOrder.ASCENDING, Map.of())), loads);
  }
}

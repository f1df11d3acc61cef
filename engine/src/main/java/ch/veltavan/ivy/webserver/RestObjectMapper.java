/*
 * Supplies one shared Jackson mapper for every type the REST layer asks about, with the Java time
 * types registered and instants written in one fixed pattern in UTC.
 */
package ch.veltavan.ivy.webserver;

import java.time.Instant;
import java.util.TimeZone;

import javax.ws.rs.ext.ContextResolver;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import ch.veltavan.ivy.engine.rest.service.RestServiceDateTimeFormat;

/**
 * The JSON mapping of the REST resources: instants in {@link RestServiceDateTimeFormat#ISO_8601_UTC}.
 */
public class RestObjectMapper implements ContextResolver<ObjectMapper>
{
  private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());

  public RestObjectMapper()
  {
    // The override applies to Instant only; the zone is needed because an instant carries no zone
    // of its own, so fields of the pattern such as the hour are taken in UTC.
    mapper.configOverride(Instant.class).setFormat(JsonFormat.Value.forPattern(RestServiceDateTimeFormat.ISO_8601_UTC)
        .withTimeZone(TimeZone.getTimeZone("UTC")));
  }

  @Override
  public ObjectMapper getContext(Class<?> type)
  {
    // The type argument is not looked at: every class gets the mapper the constructor set up.
    return mapper;
  }
}

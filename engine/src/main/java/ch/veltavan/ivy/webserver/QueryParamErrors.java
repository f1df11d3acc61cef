package ch.veltavan.ivy.webserver;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.glassfish.jersey.server.ParamException;

/**
 * Answers 400 Bad Request for a query parameter that cannot be converted to its type, where Jersey
 * answers 404.
 */
final class QueryParamErrors implements ExceptionMapper<ParamException.QueryParamException>
{
  @Override
  public Response toResponse(ParamException.QueryParamException exception)
  {
    return Response.status(Response.Status.BAD_REQUEST).build();
  }
}

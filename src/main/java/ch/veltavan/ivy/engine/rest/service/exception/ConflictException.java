/*
 * Raises an HTTP 409 Conflict client error with the given message, and keeps the conflicting user
 * so that handlers can read it back.
 */
package ch.veltavan.ivy.engine.rest.service.exception;

import javax.ws.rs.ClientErrorException;
import javax.ws.rs.core.Response;

public class ConflictException extends ClientErrorException
{

  private final String conflictingUser;

  public ConflictException(String conflictingUser, String message)
  {
    super(message, Response.Status.CONFLICT);
    this.conflictingUser = conflictingUser;
  }
  
  public String getConflictingUser()
  {
    return conflictingUser;
  }

}

package ch.veltavan.ivy.security.rest.user;

import static ch.veltavan.ivy.security.rest.SecurityResources.TAG;

import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.IUser;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * <p>
 * Implements a resource that follows the URI path <code>me</code>. It returns the
 * {@link IUser} that is logged into the current session.
 * </p>
 * 
 * <pre>
 * User:
 * - uuid
 * - name
 * - full name (eg. "Mr. User")
 * - eMail
 * - language
 * </pre>
 *
 */
@Tag(name = TAG)
@Path("me")
public class MeResource {

  /**
   * The user is always taken from the current session, never from a request parameter.
   */
  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Operation(description = "Returns the current user.")
  public UserBean me() throws Exception {
    IUser user = ISession.current().getSessionUser();
    // A session with no logged-in user answers with HTTP 404 rather than an empty body.
    if (user == null) {
      throw new NotFoundException("No user is logged into current session.");
    }
    return toUserBean(user);
  }

  private UserBean toUserBean(IUser user) {
    // The security member id fills the uuid field, and the argument order must match the record
    // components.
    return new UserBean(user.getSecurityMemberId(), user.getName(), user.getFullName(),
        user.getEMailAddress(), user.getLanguage());
  }

}

/*
 * Serves the current user's whole notification list. GET returns one page and HEAD returns only
 * the counts, both through a Paginator fed by countAll and read. Both add an unread count header.
 * PATCH marks every notification as read, and DELETE hides them all. Each call looks up
 * WebNotifications.current() afresh rather than keeping it in the resource.
 */
package ch.veltavan.ivy.notification.web.rest;

import static ch.veltavan.ivy.notification.web.rest.WebNotificationResources.TAG;

import ch.veltavan.ivy.engine.rest.service.paging.Paginator;
import ch.veltavan.ivy.notification.web.WebNotification;
import ch.veltavan.ivy.notification.web.WebNotifications;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.headers.Header;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.PATCH;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Tag(name = TAG)
@Path("notifications")
public class WebNotificationListResource {

  private static final String PAGE_SIZE_DESCRIPTION = "Page size 1..n. Number of web notifications per page";
  private static final String TOTAL_SIZE_DESCRIPTION = "The total number of web notifications";
  private static final String UNREAD_SIZE = "unread-size";
  private static final String UNREAD_SIZE_DESCRIPTION = "The total number of unread web notifications";

  /**
   * Built once per resource instance. countAll supplies the total-size figure, read supplies the
   * slice for the offset and count the paginator derives from page and pageSize, and each
   * WebNotification is mapped to a WebNotificationBean before it is written.
   */
  private Paginator<WebNotification, WebNotificationBean> paginator = Paginator.<WebNotification, WebNotificationBean>create()
    .countProvider(this::countAll)
    .offsetBasedDataProvider(this::read)
    .map(WebNotificationBean::toWebNotificationBean)
    .toPaginator();

  @GET
  @Produces(MediaType.APPLICATION_JSON)
  @Operation(description = "Returns web notifications for the current user.")
  @ApiResponses({
    @ApiResponse(
        responseCode = "200",
        content = @Content(
          mediaType = MediaType.APPLICATION_JSON,
          array = @ArraySchema(schema = @Schema(implementation = WebNotificationBean.class))),
        headers = {
          @Header(name = "link", description = "Links to the first, last, prev, and next page"),
          @Header(name = "total-size", description = TOTAL_SIZE_DESCRIPTION),
          @Header(name = UNREAD_SIZE, description = UNREAD_SIZE_DESCRIPTION),
        }),
    @ApiResponse(responseCode = "400", description = "If page or pageSize contains invalid values")
  })
  public Response paged(
      @Context UriInfo uriInfo,
      @QueryParam("page") @DefaultValue("1") @Parameter(required = false, description = "Page number 1..n") int page,
      @QueryParam("pageSize") @DefaultValue("100") @Parameter(required = false, description = PAGE_SIZE_DESCRIPTION) int pageSize) throws Exception {
    var responseBuilder = paginator.response(uriInfo, page, pageSize); // 400 if invalid
    // The paginator only knows the total count, so the unread count is a separate query added to
    // the builder before build().
    responseBuilder.header(UNREAD_SIZE, notifications().countUnread());
    return responseBuilder.build();
  }

  @HEAD
  @Operation(description = "Returns the total and unread size of web notifications for the current user.")
  @ApiResponse(
      responseCode = "200",
      headers = {
        @Header(name = "total-size", description = TOTAL_SIZE_DESCRIPTION),
        @Header(name = UNREAD_SIZE, description = UNREAD_SIZE_DESCRIPTION),
      })
  public Response head() throws Exception {
    // Gives the same count headers as GET without loading any notification data. The unread header
    // is then added the same way.
    var responseBuilder = paginator.headResponse();
    responseBuilder.header(UNREAD_SIZE, notifications().countUnread());
    return responseBuilder.build();
  }

  @PATCH
  @Consumes(MediaType.APPLICATION_JSON)
  @Operation(description = "Marks all web notifications for the current user as read.")
  public void operation(WebNotificationOperation entity) {
    // MARK_AS_READ is the only operation. A body without an operation makes the switch throw a
    // NullPointerException before anything is changed.
    switch (entity.operation()) {
    case MARK_AS_READ -> notifications().markAllAsRead();
    }
  }

  @DELETE
  @Produces(MediaType.APPLICATION_JSON)
  @Operation(description = "Hides all web notifications for the current user.")
  public void hideAll() {
    notifications().hideAll();
  }

  /**
   * Static because it uses no instance state. It resolves the store for the current request each
   * time it is called.
   */
  private static WebNotifications notifications() {
    return WebNotifications.current();
  }

  /**
   * Adapter handed to the paginator as its count provider.
   */
  private long countAll() {
    return notifications().countAll();
  }

  /**
   * Adapter handed to the paginator as its offset-based data provider. It forwards offset and
   * count unchanged to the store.
   */
  private List<WebNotification> read(int offset, int count) {
    return notifications().all(offset, count);
  }

}

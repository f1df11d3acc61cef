/*
 * Provides a POST endpoint that deploys an uploaded project file or zip archive into a named
 * application. A request is first checked for cluster mode, the reserved name and invalid
 * characters. Options come from a YAML form field, or, when that is blank, from the separate form
 * fields turned into YAML. The deployment then runs either blocking, returning the whole log with
 * 200 or 500, or, when the tail header is true, as a 201 chunked response streamed from a
 * background thread.
 */
package ch.veltavan.ivy.deployment.rest;

import ch.veltavan.io.PathUtils;
import ch.veltavan.ivy.checking.CommonFormats;
import ch.veltavan.ivy.cluster.restricted.IClusterManager;
import ch.veltavan.ivy.deployment.restricted.DeploymentService;
import ch.veltavan.ivy.deployment.restricted.RuntimeOptionsBuilder;
import ch.veltavan.log.Logger;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

@Tag(name = "engine")
@Path("apps")
public class DeployResource {

  /**
   * Shared with ChunkedDeployment, which logs failures to write chunks or to deploy here.
   */
  static final Logger LOGGER = Logger.getClassLogger(DeployResource.class);

  @Inject
  private DeploymentService deploymentService;
  @Inject
  private IClusterManager clusterManager;

  @POST
  @Path("{applicationName}")
  @Consumes(MediaType.MULTIPART_FORM_DATA)
  @Produces(MediaType.TEXT_PLAIN)
  @Operation(description = "Deploys a project .iar file or multiple projects in a .zip file to an application.")
  @ApiResponses({
    @ApiResponse(responseCode = "200", description = "sucessfull deployment: response contains logs"),
    @ApiResponse(responseCode = "201", description = "live deployment logs. Only if 'X-tail-log' header is true. "
            + "Will report either --- SUCCESS --- or --- FAILED ---."),
    @ApiResponse(responseCode = "401", description = "authorization error"),
    @ApiResponse(responseCode = "500", description = "deployment failed: response contains fail reasons"),
    @ApiResponse(responseCode = "503", description = "deployment service not available. E.g. in cluster mode")
  })
  public Response deploy(
          @PathParam("applicationName") String applicationName,
          @FormDataParam("fileToDeploy") InputStream fileStream,
          @Parameter(description = "project .iar file or multiple projects in a .zip file",
                  required = true) @FormDataParam("fileToDeploy") FormDataContentDisposition fileDetail,
          @Parameter(description = "deployment options as YAML file. If defined, the specific params below will be ignored.")
          @FormDataParam("deploymentOptions") String options,
          @FormDataParam("deployTestUsers") String deployTestUsers,
          @FormDataParam("targetVersion") String targetVersion,
          @FormDataParam("targetState") String targetState,
          @FormDataParam("targetFileFormat") String targetFileFormat,
          @DefaultValue("false") @Parameter(description = "enables live deployment log feedback with chunked response.")
          @HeaderParam(ChunkedDeployment.ChunkedResult.HEADER) Boolean tail) throws IOException {

    // A present response rejects the request before the uploaded stream is read.
    var problemResponse = checkProblems(applicationName);
    if (problemResponse.isPresent()) {
      return problemResponse.get();
    }

    var optionBuilder = new RuntimeOptionsBuilder(deployTestUsers, targetVersion, targetState, targetFileFormat);
    // A non-blank options field wins, and the four specific fields only matter when it is blank.
    options = optionsYaml(options, optionBuilder);

    // The stream is passed on unread and is consumed when the deployer runs, which in tail mode
    // happens after this method has returned.
    var deployable = new DeploymentService.FluentDeploy.DeployStream(PathUtils.toFilename(fileDetail.getFileName()), fileStream);
    var deployer = deploymentService.deployToApp(deployable, applicationName).options(options);

    // The header defaults to false when absent, so unboxing is safe. In chunked mode a failed
    // deployment still answers 201 and reports failure only through the final marker.
    if (tail) {
      return new ChunkedDeployment(deployer).deployResponsive();
    }

    return deployBlocking(deployer);
  }

  private Optional<Response> checkProblems(String applicationName) {
    // Checked first, so a cluster server answers 503 even for an invalid or reserved name.
    if (clusterManager.isClusterServer()) {
      return Optional.of(Response.status(Response.Status.SERVICE_UNAVAILABLE)
              .entity("Deployment not available in cluster mode")
              .build());
    }
    // The check ignores case, so 'System' or 'SYSTEM' also gets 403.
    if ("system".equalsIgnoreCase(applicationName)) {
      return Optional.of(Response.status(Response.Status.FORBIDDEN)
              .entity("Deployment to internal application 'system' is not supported.")
              .build());
    }
    if (!CommonFormats.APPLICATION_PROCESS_MODEL_NAME.test(applicationName)) {
      // The position found by the name pattern goes into the 400 message.
      int errorPosition = CommonFormats.APPLICATION_PROCESS_MODEL_NAME.findErrorPosition(applicationName);
      return Optional.of(Response.status(Response.Status.BAD_REQUEST)
              .entity("Requested application name contains invalid characters at position " + errorPosition)
              .build());
    }
    return Optional.empty();
  }

  private static String optionsYaml(String options,
          RuntimeOptionsBuilder optionBuilder) throws IOException {
    // Blank covers null, empty and whitespace-only text. If the builder yields no options either,
    // the blank value is returned unchanged.
    if (StringUtils.isBlank(options)) {
      var formOptions = optionBuilder.toOptions();
      if (formOptions.isPresent()) {
        options = RuntimeOptionsBuilder.toYaml(formOptions.get());
      }
    }
    return options;
  }

  private static Response deployBlocking(DeploymentService.FluentDeploy deployer) throws IOException {
    var fullLog = new StringBuilder();
    // The whole log is kept in memory and sent only once the deployment has finished.
    var logger = new DeployLog(fullLog::append);
    var success = deployer.run(logger);
    return Response.status(toCode(success)).entity(fullLog.toString()).build();
  }

  private static Response.Status toCode(boolean success) {
    // A failed deployment gives 500 here, while an IOException from run propagates out of deploy
    // instead.
    return success ? Response.Status.OK : Response.Status.INTERNAL_SERVER_ERROR;
  }

}

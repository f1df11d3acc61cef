/*
 * Streams deployment log lines to the HTTP client while the deployment runs. The caller gets a 201
 * response wrapping a chunked output at once. The deployment runs on a background thread, where
 * each log line becomes a chunk and a final success or failure marker ends the stream.
 */
package ch.veltavan.ivy.deployment.rest;

import ch.veltavan.ivy.deployment.restricted.DeploymentService;
import ch.veltavan.util.threadcontext.IvyAsyncRunner;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ChunkedOutput;

class ChunkedDeployment {

  /**
   * Static and single-threaded, so chunked deployments from all requests queue up and run one
   * after another.
   */
  private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
  private final DeploymentService.FluentDeploy deployer;

  ChunkedDeployment(DeploymentService.FluentDeploy deployer) {
    this.deployer = deployer;
  }

  Response deployResponsive() {
    return Response.status(Response.Status.CREATED).entity(deployChunked()).build();
  }

  private ChunkedOutput<String> deployChunked() {
    ChunkedOutput<String> output = new ChunkedOutput<>(String.class);
    var asyncRunner = new IvyAsyncRunner();
    var logger = new DeployLog(line -> appendChunk(output, line));
    // Returns before the deployment starts, and the response body fills as the task writes chunks.
    asyncExecutor.execute(() -> asyncRunner.run(() -> deployAsync(output, logger)));
    return output;
  }

  private static void appendChunk(ChunkedOutput<String> output, String chunk) {
    try {
      output.write(chunk);
    } catch (IOException ex) {
      // Write failures, such as a client that went away, are only logged, so the deployment keeps
      // running.
      DeployResource.LOGGER.error("Failed to write chunked output to client", ex);
    }
  }

  private void deployAsync(ChunkedOutput<String> output, DeployLog logger) {
    // Closing the output ends the chunked response after the final marker, and an IOException from
    // the run or the close is only logged.
    try(output) {
      var result = deployer.run(logger);
      logger.info(toFinalChunk(result));
    } catch (IOException ex) {
      DeployResource.LOGGER.error("Failed to deploy", ex);
    }
  }

  private static String toFinalChunk(boolean success) {
    return success ? ChunkedResult.SUCCESS : ChunkedResult.FAILED;
  }

  /**
   * Constants of the chunked deployment response.
   */
  public interface ChunkedResult {

    /** the HTTP custom header to get chunked logging result as boolean */
    String HEADER = "X-tail-log";

    /** the final chunk indicator for success */
    String SUCCESS = "--- SUCCESS ---";
    /** the final chunk indicator for failures */
    String FAILED = "--- FAILED ---";

  }

}

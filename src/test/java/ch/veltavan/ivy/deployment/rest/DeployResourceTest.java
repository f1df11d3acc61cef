/*
 * Exercises the deployment REST endpoint of a running test engine over HTTP. Each test posts a
 * multipart upload to /system/api/apps/<app> and checks the status code, the deploy log returned
 * as the body and, once, the files of the deployed project. One engine is started for the class in
 * a fresh temporary data directory and shared by every test, so several tests deploy to the same
 * application "demo". Configuration flags switched on in a test are switched back in a finally
 * block, so later tests see the defaults again.
 */
package ch.veltavan.ivy.deployment.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.engine.rest.service.Context;
import ch.veltavan.ivy.webserver.TestEngine;

class DeployResourceTest
{
  private static TestEngine engine;

  @BeforeAll
  static void start() throws Exception
  {
    var data = Files.createTempDirectory("ivy-data");
    // Puts a DataDirectory entry in front of the shared test YAML, so applications are deployed
    // below the temporary directory.
    engine = TestEngine.start("DataDirectory: " + data + "\n" + TestEngine.IVY_YAML);
  }

  @AfterAll
  static void stop() throws Exception
  {
    engine.close();
  }

  @Test
  void deploy() throws Exception
  {
    var response = deploy("demo", "admin", projectZip(), false);
    assertEquals(200, response.statusCode());
    // The body is the deploy log. It also lists the deployTestUsers form field that deploy sends
    // with every request.
    assertTrue(response.body().contains("Info: Deploying demo.zip to application demo\n"), response.body());
    assertTrue(response.body().contains("deployTestUsers: 'true'\n"), response.body());
    assertTrue(response.body().contains("Info: Deployed project p1\n"), response.body());
    var project = DeployedApplications.find("demo", "p1").get().getProjectDirectory();
    // The file matches the entry that projectZip wrote, so the archive was unpacked into the
    // project directory of p1.
    assertEquals("Variables: {}", Files.readString(project.resolve("config/variables.yaml")));
  }

  @Test
  void tailLog() throws Exception
  {
    var response = deploy("demo", "admin", projectZip(), true);
    // With X-tail-log set, the endpoint answers 201 instead of 200. The log then ends with a
    // SUCCESS line.
    assertEquals(201, response.statusCode());
    assertTrue(response.body().contains("Info: Deployed project p1\n"), response.body());
    assertTrue(response.body().endsWith("Info: --- SUCCESS ---\n"), response.body());
  }

  @Test
  void unreadableArchive() throws Exception
  {
    var response = deploy("demo", "admin", "no zip".getBytes(), false);
    // Without tailing, an archive that is not a zip fails with a 500 and an error line that names
    // the uploaded file.
    assertEquals(500, response.statusCode());
    assertTrue(response.body().contains("Error: Cannot read demo.zip"), response.body());
    response = deploy("demo", "admin", "no zip".getBytes(), true);
    // With tailing, the status stays 201. The failure shows only as the final FAILED line of the
    // log.
    assertEquals(201, response.statusCode());
    assertTrue(response.body().endsWith("Info: --- FAILED ---\n"), response.body());
  }

  @Test
  void rejected() throws Exception
  {
    // No user gives 401, and deploying to the "System" application is refused with 403.
    assertEquals(401, deploy("demo", null, projectZip(), false).statusCode());
    assertEquals(403, deploy("System", "admin", projectZip(), false).statusCode());
    var invalidName = deploy("my.app", "admin", projectZip(), false);
    assertEquals(400, invalidName.statusCode());
    // The position is zero-based: in "my.app", 'm' is 0, 'y' is 1 and the dot is 2.
    assertEquals("Requested application name contains invalid characters at position 2", invalidName.body());
    // While clustering is enabled the endpoint answers 503. The flag is reset in finally because
    // the configuration is shared by all tests.
    IConfiguration.instance().set("Cluster.Enabled", "true");
    try
    {
      assertEquals(503, deploy("demo", "admin", projectZip(), false).statusCode());
    }
    finally
    {
      IConfiguration.instance().set("Cluster.Enabled", "false");
    }
  }

  @Test
  void offeredOnlyInSystemContextWhileEnabled() throws Exception
  {
    var request = engine.request("/default/api/apps/demo", "jd").POST(BodyPublishers.noBody());
    // The same path under the default security context is not served, so it gives 404.
    assertEquals(404, engine.send(request).statusCode());
    var provider = new DeploymentRestResourcesProvider();
    // The provider returns one resource class for the system context while REST.Servlet.Deployment
    // is on, and none while it is off.
    assertEquals(1, provider.securityContext(new Context("system", true)).size());
    IConfiguration.instance().set("REST.Servlet.Deployment", "false");
    try
    {
      assertTrue(provider.securityContext(new Context("system", true)).isEmpty());
    }
    finally
    {
      IConfiguration.instance().set("REST.Servlet.Deployment", "true");
    }
  }

  /**
   * Builds a multipart body with boundary "b". The archive goes in the fileToDeploy part, with a
   * full client path as file name, and is followed by deployTestUsers=true. The tests expect only
   * the last path segment, demo.zip, in the log. The tail flag becomes the X-tail-log header.
   */
  private static HttpResponse<String> deploy(String app, String user, byte[] archive, boolean tail) throws Exception
  {
    var body = new ByteArrayOutputStream();
    body.writeBytes(("--b\r\nContent-Disposition: form-data; name=\"fileToDeploy\"; filename=\"/home/me/demo.zip\"\r\n\r\n")
        .getBytes(StandardCharsets.UTF_8));
    body.writeBytes(archive);
    body.writeBytes("\r\n--b\r\nContent-Disposition: form-data; name=\"deployTestUsers\"\r\n\r\ntrue\r\n--b--\r\n"
        .getBytes(StandardCharsets.UTF_8));
    return engine.send(engine.request("/system/api/apps/" + app, user)
        .header("Content-Type", "multipart/form-data; boundary=b")
        .header("X-tail-log", String.valueOf(tail))
        .POST(BodyPublishers.ofByteArray(body.toByteArray())));
  }

  /**
   * Builds an in-memory zip with project p1: its variables file plus 500 entries of 1024 random
   * bytes each, about 500 KB.
   */
  private static byte[] projectZip() throws Exception
  {
    var bytes = new ByteArrayOutputStream();
    try (var zip = new ZipOutputStream(bytes))
    {
      zip.putNextEntry(new ZipEntry("p1/config/variables.yaml"));
      zip.write("Variables: {}".getBytes(StandardCharsets.UTF_8));
      // uploads this large are buffered in a file that is gone once the request is answered
      var content = new byte[1024];
      // The fixed seed 0 gives the same archive content on every run.
      var random = new Random(0);
      for (int i = 0; i < 500; i++)
      {
        random.nextBytes(content);
        zip.putNextEntry(new ZipEntry("p1/files/" + i));
        zip.write(content);
      }
    }
    return bytes.toByteArray();
  }
}

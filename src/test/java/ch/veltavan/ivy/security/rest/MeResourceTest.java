/*
 * Tests the me resource on one engine started for the whole class with TestEngine.IVY_YAML. A user
 * who logs in gets its own data as JSON, a request with missing or wrong credentials is refused,
 * and the system context offers neither me nor notifications.
 */
package ch.veltavan.ivy.security.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.webserver.TestEngine;

class MeResourceTest
{
  private static TestEngine engine;

  @BeforeAll
  static void start() throws Exception
  {
    engine = TestEngine.start(TestEngine.IVY_YAML);
  }

  @AfterAll
  static void stop() throws Exception
  {
    engine.close();
  }

  @Test
  void me() throws Exception
  {
    var response = engine.get("/default/api/me", "jd");
    assertEquals(200, response.statusCode());
    // The uuid is read from the running security context because IVY_YAML sets none; the field
    // order and the lack of spaces must match the body exactly.
    assertEquals("{\"uuid\":\"" + ISecurity.current().find("default").get().users().find("jd").getSecurityMemberId() + "\",\"name\":\"jd\",\"fullName\":\"John Doe\","
        + "\"emailAddress\":\"jd@example.test\",\"language\":\"de\"}", response.body());

    assertEquals(404, engine.get("/default/api/me", null).statusCode());
    // Built without a user and given its header by hand, because request always sends the password
    // secret.
    var wrongPassword = engine.request("/default/api/me", null).header("Authorization",
        "Basic " + Base64.getEncoder().encodeToString("jd:wrong".getBytes(StandardCharsets.UTF_8)));
    assertEquals(401, engine.send(wrongPassword).statusCode());
    // names no security context
    assertEquals(200, engine.get("/", null).statusCode());
  }

  @Test
  void resourcesPerSecurityContext() throws Exception
  {
    // Although admin is authenticated, the system context offers no such resources, so both paths
    // answer 404.
    assertEquals(404, engine.get("/system/api/me", "admin").statusCode());
    assertEquals(404, engine.get("/system/api/notifications", "admin").statusCode());
  }
}

/*
 * Runs business notifications end to end on a TestEngine. Receivers are built from users, roles,
 * the case and the task. Subject and content are rendered from CMS files or plain text, and the
 * resulting deliveries are checked. The per-user web notification API is then tested both in Java
 * and over the REST endpoint. start() writes the CMS files into a temp data directory before the
 * engine starts. It binds a case of jd, owned by Manager, and a task for the role Employee and
 * user ms, and all tests share that state. latest() takes the last notification in the service's
 * delivery stream, so each test reads what it sent just before.
 */
package ch.veltavan.ivy.notification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest.BodyPublishers;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.notification.business.BusinessNotification;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.MessageType;
import ch.veltavan.ivy.notification.web.WebNotification;
import ch.veltavan.ivy.notification.web.WebNotifications;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.webserver.TestEngine;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

class NotificationTest
{
  /**
   * Only jd has a FullName, which templates show as display name. The users web and rest are used
   * only by the web tests, so their counts start clean.
   */
  private static final String YAML = """
      SecurityContexts:
        default:
          Roles: Employee, Manager
          Users:
            jd: {Password: secret, FullName: John Doe}
            ms: {Password: secret}
            web: {Password: secret}
            rest: {Password: secret}
      """;
  private static TestEngine engine;
  private static ISecurityContext context;
  private static MemoryWorkflow.Case caze;

  @BeforeAll
  static void start() throws Exception
  {
    var data = Files.createTempDirectory("ivy-data");
    var cms = data.resolve("applications/app/proj/cms");
    // The {0} placeholder is filled from the argument passed to fromCms after the message name.
    write(cms.resolve("Notification/business/Messages/Reminder.txt"), "Please review {0}");
    write(cms.resolve("Notification/business/Templates/Fancy/Subject.txt"), "Re: ${message}");
    // The unknown ${nothing.here} renders as empty, as the expected text shows, and
    // ${cms:/Images/logo} becomes an attached resource.
    write(cms.resolve("Notification/business/Templates/Fancy/Content.txt"),
        "${receiver.displayName}: ${payload.amount}${nothing.here} <img src=\"${cms:/Images/logo}\">");
    write(cms.resolve("Images/logo.png"), "png");
    engine = TestEngine.start("DataDirectory: " + data + "\n" + YAML);
    context = ISecurity.current().find("default").get();
    caze = engine.bindCaseOfJd();
    // Manager is made an owner so addAllOwners yields that role.
    caze.owners().add(context.roles().find("Manager"));
    // Binds a task as current, which ofTask() resolves. Its worker is ms and its activator is the
    // role Employee, in that order in the receiver list.
    MemoryWorkflow.bind(MemoryWorkflow.instance().createTask(caze, context.roles().find("Employee"), context.users().find("ms")));
  }

  @AfterAll
  static void stop() throws Exception
  {
    // Clears the bound task, which is static state, before the engine shuts down.
    MemoryWorkflow.bind(null);
    engine.close();
  }

  @Test
  void businessNotification() throws Exception
  {
    BusinessNotification.create().message().fromCms("Reminder", "the budget").template("Fancy")
        .payload(Map.of("amount", 42))
        .receivers().addUser("jd").ofCase().addCreator().ofCase().addAllOwners().ofTask().addWorker()
        .ofTask().addActivator().send();
    var notification = latest();
    // jd is added both explicitly and as case creator but appears once. A duplicate receiver is
    // dropped and first-added order is kept.
    assertEquals(List.of("jd", "Manager", "ms", "Employee"), receivers(notification));
    var delivery = notification.deliveries().get(0);
    assertEquals("Re: Please review the budget", delivery.message(MessageType.SUBJECT).text());
    // The function turns each resource id into the src written into the content, here a cid:
    // reference.
    var content = delivery.message(MessageType.CONTENT, id -> "cid:" + id);
    var logo = content.resources().get(0);
    assertEquals("John Doe: 42 <img src=\"cid:" + logo.id() + "\">", content.text());
    assertEquals(List.of("logo.png", "image/png"), List.of(logo.name(), logo.contentType()));
    // The details action links to the case the notification was made for.
    assertEquals("/app/case/" + caze.uuid(), content.detailsAction().link().getRelativeEncoded());

    // createFor(caze) ties the notification to the case directly. addAllInvolved then yields jd,
    // Employee and ms.
    BusinessNotification.createFor(caze).message().text("Task {0} is due", "Review")
        .receivers().ofCase().addAllInvolved().send();
    notification = latest();
    assertEquals(List.of("jd", "Employee", "ms"), receivers(notification));
    var message = notification.deliveries().get(2).message(MessageType.CONTENT);
    // Without a template, the default content greets the receiver by name before the text, and {0}
    // is filled with "Review".
    assertEquals("Hello ms<br>\n<br>\nTask Review is due</i>\n", message.text());
  }

  @Test
  void namedTemplateFallsBackToDefaultPerType() throws Exception
  {
    // Half defines only a Subject. The missing payload key renders empty, and the content falls
    // back to the default template.
    write(DeployedApplications.find("app", "proj").get().getProjectDirectory()
        .resolve("cms/Notification/business/Templates/Half/Subject.txt"), "${payload.missing}!");
    BusinessNotification.create().template("Half").message().text("Hi").receivers().addRole("Manager").send();
    var delivery = latest().deliveries().get(0);
    assertEquals("!", delivery.message(MessageType.SUBJECT).text());
    assertEquals("Hello Manager<br>\n<br>\nHi</i>\n", delivery.message(MessageType.CONTENT).text());
  }

  @Test
  void builderRejectsBadInput()
  {
    var builder = BusinessNotification.create();
    // Blank text, a CMS path with a leading slash, a user not in the context and a null case are
    // each rejected.
    assertThrows(IllegalArgumentException.class, () -> builder.message().text(" "));
    assertThrows(IllegalArgumentException.class, () -> builder.message().fromCms("/Reminder"));
    assertThrows(IllegalArgumentException.class, () -> builder.payload(1).receivers().addUser("jd", "nobody"));
    assertThrows(IllegalArgumentException.class, () -> builder.payload(1).receivers().ofCase(null));
  }

  @Test
  void webNotificationsOfUser()
  {
    // ms also gets "one", so web and ms each hold their own copy. find on web with ms's id then
    // returns null.
    send("one", "web", "ms");
    send("two", "web");
    var web = WebNotifications.of(session("web"));
    var all = web.all(0, 10);
    // Newest first: "two" was sent last.
    assertEquals(List.of("two", "one"), all.stream().map(WebNotification::message).toList());
    assertEquals(2, web.countAll());
    assertNull(web.find(WebNotifications.of(session("ms")).all(0, 1).get(0).id()));

    // Marking "two" read leaves only "one" unread. Hiding "one" removes it from find and from
    // counts, which gives 1 total and 0 unread.
    web.markAsRead(all.get(0));
    assertEquals(List.of("one"), web.unread(0, 10).stream().map(WebNotification::message).toList());
    web.hide(web.find(all.get(1).id()));
    assertNull(web.find(all.get(1).id()));
    assertEquals(List.of(1L, 0L), List.of(web.countAll(), web.countUnread()));
    web.markAllAsRead();
    web.hideAll();
    assertEquals(0, web.countAll());
  }

  @Test
  void webNotificationsRest() throws Exception
  {
    send("r1", "rest");
    send("r2", "rest");
    send("r3", "rest");
    send("other", "ms");
    // Three notifications with page size 2 give r3 and r2 on page 1, total-size 3 and a next link
    // to page 2.
    var response = engine.get("/default/api/notifications?page=1&pageSize=2", "rest");
    assertEquals(200, response.statusCode());
    assertEquals("3", response.headers().firstValue("total-size").get());
    assertEquals("3", response.headers().firstValue("unread-size").get());
    assertTrue(response.headers().firstValue("link").get().startsWith("<" + engine.uri("/default/api/notifications")
        + "?page=2&pageSize=2>; rel=\"next\", "), response.headers().toString());
    var page = new ObjectMapper().readTree(response.body());
    assertEquals(List.of("r3", "r2"), List.of(page.get(0).get("message").asText(), page.get(1).get("message").asText()));
    assertEquals("/app/case/" + caze.uuid(), page.get(0).get("details").get("link").asText());
    assertTrue(page.get(0).get("createdAt").asText().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
    // Page 3 lies past the last page, since 3 items at 2 per page make 2 pages. It is rejected
    // with 400, like pageSize 0 and a page that is not a number.
    assertEquals(400, engine.get("/default/api/notifications?page=3&pageSize=2", "rest").statusCode());
    assertEquals(400, engine.get("/default/api/notifications?pageSize=0", "rest").statusCode());
    assertEquals(400, engine.get("/default/api/notifications?page=abc", "rest").statusCode());

    var uri = "/default/api/notifications/" + page.get(0).get("uuid").asText();
    assertEquals(204, engine.send(engine.request(uri, "rest").header("Content-Type", "application/json")
        .method("PATCH", BodyPublishers.ofString("{\"operation\":\"MARK_AS_READ\"}"))).statusCode());
    assertTrue(new ObjectMapper().readTree(engine.get(uri, "rest").body()).get("read").asBoolean());
    assertEquals(204, engine.send(engine.request(uri, "rest").DELETE()).statusCode());
    // The deleted notification was the read one, so 2 remain and both are unread.
    assertEquals(List.of("2", "2"), head());
    assertEquals(404, engine.get(uri, "rest").statusCode());
    var others = "/default/api/notifications/" + WebNotifications.of(session("ms")).all(0, 1).get(0).id();
    // Deleting another user's notification gives 404.
    assertEquals(404, engine.send(engine.request(others, "rest").DELETE()).statusCode());

    // PATCH on the collection marks all of the user's notifications read, which drops unread-size
    // to 0.
    engine.send(engine.request("/default/api/notifications", "rest").header("Content-Type", "application/json")
        .method("PATCH", BodyPublishers.ofString("{\"operation\":\"MARK_AS_READ\"}")));
    assertEquals(List.of("2", "0"), head());
    engine.send(engine.request("/default/api/notifications", "rest").DELETE());
    assertEquals(List.of("0", "0"), head());
  }

  /**
   * Returns the total-size and unread-size headers of a HEAD request for user rest.
   */
  private static List<String> head() throws Exception
  {
    var response = engine.send(engine.request("/default/api/notifications", "rest")
        .method("HEAD", BodyPublishers.noBody()));
    return List.of(response.headers().firstValue("total-size").get(), response.headers().firstValue("unread-size").get());
  }

  /**
   * Each notification is tied to the shared case. One user is required and more can follow.
   */
  private static void send(String text, String user, String... users)
  {
    BusinessNotification.createFor(caze).message().text(text).receivers().addUser(user, users).send();
  }

  private static Notification latest()
  {
    // The reduce keeps the last element of the stream, so this is the newest delivery's
    // notification.
    return NotificationService.of(context).deliveries().reduce((first, second) -> second).get().notification();
  }

  private static List<String> receivers(Notification notification)
  {
    return notification.deliveries().stream().map(delivery -> delivery.receiver().getName()).toList();
  }

  private static ISession session(String user)
  {
    return ISecurity.current().login(context, user, "secret").get();
  }

  private static void write(Path file, String content) throws Exception
  {
    Files.createDirectories(file.getParent());
    Files.writeString(file, content);
  }
}

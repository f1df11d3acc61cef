/*
 * Checks the mail notification channel against a GreenMail SMTP server on a dynamic port. Each
 * user with a valid address gets one HTML mail with the CMS logo inline. Each delivery records its
 * own failure text for a bad or missing address, for a role, and for an unreachable server.
 * start() writes the Mail template files before the engine starts, and the engine's
 * EMail.Server.Port points at GreenMail. mailDeliveries() reads the last notification's
 * deliveries, limited to the mail channel, so each assertion follows its own send.
 */
package ch.veltavan.ivy.notification.mail.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.mail.Part;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.notification.NotificationService;
import ch.veltavan.ivy.notification.business.BusinessNotification;
import ch.veltavan.ivy.notification.delivery.NotificationDelivery;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.webserver.TestEngine;
import ch.veltavan.ivy.workflow.internal.MemoryWorkflow;

class MailNotificationChannelTest
{
  /**
   * A dynamic port avoids binding the fixed SMTP port.
   */
  private static final GreenMail SMTP = new GreenMail(ServerSetup.SMTP.dynamicPort());
  private static TestEngine engine;
  private static ISecurityContext context;
  private static MemoryWorkflow.Case caze;

  @BeforeAll
  static void start() throws Exception
  {
    SMTP.start();
    var cms = Files.createTempDirectory("ivy-data");
    write(cms.resolve("applications/app/proj/cms/Notification/business/Templates/Mail/Subject.txt"), "Re: ${message}");
    write(cms.resolve("applications/app/proj/cms/Notification/business/Templates/Mail/Content.txt"),
        "<p>${message}</p><img src=\"${cms:/Images/logo}\">");
    write(cms.resolve("applications/app/proj/cms/Images/logo.png"), "png");
    engine = TestEngine.start("""
        DataDirectory: %s
        EMail: {Server: {Port: %d}}
        Notification: {Channels: {mail: {Enabled: true}}}
        SecurityContexts:
          default:
            Roles: Manager
            Users:
              jd: {Password: secret, Email: jd@example.test}
              bad: {Password: secret, Email: not an address}
              ms: {Password: secret}
        """.formatted(cms, SMTP.getSmtp().getPort()));
    context = ISecurity.current().find("default").get();
    caze = engine.bindCaseOfJd();
  }

  @AfterAll
  static void stop() throws Exception
  {
    engine.close();
    SMTP.stop();
  }

  @Test
  void htmlMailToEachUserWithAddress() throws Exception
  {
    // Receivers are jd, bad, ms and the role Manager. Only jd has a valid address, so exactly one
    // mail arrives.
    send("Budget", "bad", "ms").addRole("Manager").send();
    var mails = SMTP.getReceivedMessages();
    assertEquals(1, mails.length);
    assertEquals("jd@example.test", mails[0].getAllRecipients()[0].toString());
    assertEquals("Re: Budget", mails[0].getSubject());
    var content = (MimeMultipart) mails[0].getContent();
    var logo = content.getBodyPart(1);
    // The Content-ID header wraps the id in angle brackets. Stripping them gives the cid used in
    // the img src.
    var cid = logo.getHeader("Content-ID")[0].replaceAll("[<>]", "");
    assertTrue(content.getBodyPart(0).isMimeType("text/html"));
    // The \r is removed because MIME text lines end in CRLF.
    assertEquals("<html><body>\n<p>Budget</p><img src=\"cid:" + cid + "\">\n</body></html>",
        content.getBodyPart(0).getContent().toString().replace("\r", ""));
    assertEquals(List.of("logo.png", Part.INLINE, "png"),
        List.of(logo.getFileName(), logo.getDisposition(), new String(logo.getInputStream().readAllBytes())));
    // Arrays.asList is used because List.of rejects null. The null failure means jd's mail was
    // sent, and the order follows the order receivers were added.
    assertEquals(Arrays.asList(null,
        "Unable to send mail to user with address 'not an address'. Bad mail address: Local address contains control or whitespace",
        "User has no mail address set.", "Sending mail to a role is not supported."),
        mailDeliveries().stream().map(NotificationDelivery::failure).toList());
    assertFalse(mailDeliveries().get(0).pending());
  }

  @Test
  void noSmtpServerMakesChannelUnavailable() throws Exception
  {
    var settings = IConfiguration.instance();
    // Binding port 0 and closing the socket gives a port where nothing listens.
    try (var socket = new ServerSocket(0))
    {
      settings.set("EMail.Server.Port", String.valueOf(socket.getLocalPort()));
    }
    try
    {
      send("Down").send();
    }
    finally
    {
      // The GreenMail port is put back in finally so the other test still reaches the server.
      settings.set("EMail.Server.Port", String.valueOf(SMTP.getSmtp().getPort()));
    }
    var failure = mailDeliveries().get(0).failure();
    // The failure text is passed as the assertion message, so a mismatch shows what was recorded.
    assertTrue(failure.startsWith("Channel unavailable: Cannot connect to SMTP server localhost:"), failure);
  }

  private static BusinessNotification.ReceiverOrSendBuilder send(String text, String... users)
  {
    // Returns the builder without sending, so callers can add receivers such as a role first.
    return BusinessNotification.createFor(caze).template("Mail").message().text(text).receivers().addUser("jd", users);
  }

  private static List<NotificationDelivery> mailDeliveries()
  {
    return NotificationService.of(context).deliveries().reduce((first, second) -> second).get().notification()
        .deliveries().stream().filter(delivery -> delivery.channel().equals("mail")).toList();
  }

  private static void write(Path file, String content) throws Exception
  {
    Files.createDirectories(file.getParent());
    Files.writeString(file, content);
  }
}

/*
 * Composes an HTML mail with attachments from a MailMessage and sends it over one SMTP connection,
 * which is reused for every send until close. send builds the MIME message before calling connect,
 * and connect opens the transport only when none exists yet. Server settings are read from
 * IConfiguration under the EMail.Server. prefix. Every failure surfaces as a MailException whose
 * problem separates address, sending, connection and authentication errors.
 */
package ch.veltavan.ivy.mail;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.mail.MailException.Problem;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mails through the SMTP server of the settings <code>EMail.Server.Host</code> and
 * <code>Port</code>, from the address <code>EMail.Server.MailAddress</code>, signing in with
 * <code>EMail.Server.User</code> and <code>Password</code> where they are set. It connects with
 * the first mail and stays connected until closed.
 */
public final class MailClient implements AutoCloseable
{
  private final IConfiguration settings = IConfiguration.instance();
  /**
   * The Properties are empty: host, port and credentials are passed explicitly to connect rather
   * than through session properties.
   */
  private final Session session = Session.getInstance(new Properties());
  /**
   * Set only after a successful connect, so a failed connect leaves it null and the next send
   * tries again.
   */
  private Transport transport;

  private MailClient()
  {
  }

  public static MailClient newMailClient()
  {
    return new MailClient();
  }

  public void send(MailMessage message)
  {
    // The mail is composed before connecting, so a bad address fails without opening a connection.
    var mail = toMimeMessage(message);
    connect();
    try
    {
      // The recipients are taken from the message itself, which here is the single TO address.
      transport.sendMessage(mail, mail.getAllRecipients());
    }
    catch (MessagingException ex)
    {
      throw new MailException(Problem.SENDING, "Mail not sent: " + ex.getMessage(), ex);
    }
  }

  private MimeMessage toMimeMessage(MailMessage message)
  {
    try
    {
      var mail = new MimeMessage(session);
      // With the strict flag true, InternetAddress rejects malformed addresses with
      // AddressException.
      mail.setFrom(new InternetAddress(setting("MailAddress"), true));
      mail.setRecipient(RecipientType.TO, new InternetAddress(message.to(), true));
      mail.setSubject(message.subject(), "UTF-8");
      // A multipart/related body lets inline parts be referenced from the HTML by cid:. The HTML
      // part is added first so it serves as the root.
      var content = new MimeMultipart("related");
      var html = new MimeBodyPart();
      html.setText(message.htmlContent(), "UTF-8", "html");
      content.addBodyPart(html);
      for (var attachment : message.attachments())
      {
        var part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(attachment.dataSource()));
        part.setFileName(attachment.filename());
        part.setDisposition(attachment.disposition());
        // Content-ID needs angle brackets: content id logo becomes <logo>, which matches cid:logo
        // in the HTML.
        part.setContentID("<" + attachment.contentId() + ">");
        content.addBodyPart(part);
      }
      mail.setContent(content);
      return mail;
    }
    catch (AddressException ex)
    {
      // AddressException is a subclass of MessagingException, so this catch must stay first to be
      // reported as ADDRESS_FORMAT rather than SENDING.
      throw new MailException(Problem.ADDRESS_FORMAT, "Bad mail address: " + ex.getMessage(), ex);
    }
    catch (MessagingException ex)
    {
      throw new MailException(Problem.SENDING, "Mail not composed: " + ex.getMessage(), ex);
    }
  }

  private void connect()
  {
    if (transport != null)
    {
      return;
    }
    // Used only in error messages, e.g. "host:25".
    var server = setting("Host") + ":" + setting("Port");
    try
    {
      var smtp = session.getTransport("smtp");
      // The port is read typed as an int; the host, user and password are read as strings through
      // setting.
      smtp.connect(setting("Host"), settings.getOrDefault("EMail.Server.Port", int.class), setting("User"), setting("Password"));
      transport = smtp;
    }
    catch (AuthenticationFailedException ex)
    {
      // AuthenticationFailedException subclasses MessagingException, so catching it first keeps
      // AUTHENTICATION apart from CONNECTION.
      throw new MailException(Problem.AUTHENTICATION, "SMTP server " + server + " refused the credentials.", ex);
    }
    catch (MessagingException ex)
    {
      throw new MailException(Problem.CONNECTION, "Cannot connect to SMTP server " + server + ": " + ex.getMessage(), ex);
    }
  }

  private String setting(String name)
  {
    // For example, setting("Host") reads EMail.Server.Host.
    return settings.getOrDefault("EMail.Server." + name);
  }

  @Override
  public void close()
  {
    // Nothing was ever connected, so there is nothing to close.
    if (transport == null)
    {
      return;
    }
    try
    {
      transport.close();
    }
    catch (MessagingException ex)
    {
      throw new MailException(Problem.CONNECTION, "SMTP connection not closed: " + ex.getMessage(), ex);
    }
  }
}

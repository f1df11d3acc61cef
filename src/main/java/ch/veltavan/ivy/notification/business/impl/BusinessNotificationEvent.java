/*
 * Turns the stored BusinessPayload of a "business" notification into template variables when the
 * notification is rendered. A static block registers the default subject and content templates for
 * this kind once, when the class is initialized. provideMessageContext then looks up the task and
 * case by their ids and builds the message text, taken from either a CMS content object or the
 * stored text and run through MessageFormat only when arguments exist. It exposes that text with
 * the caller's own payload and adds a details action linking to the case when the case is found.
 */
package ch.veltavan.ivy.notification.business.impl;

import ch.veltavan.ivy.cm.exec.ContentManagement;
import ch.veltavan.ivy.notification.action.NotificationAction;
import ch.veltavan.ivy.notification.event.NotificationEvent;
import ch.veltavan.ivy.notification.message.MessageContext;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider;
import ch.veltavan.ivy.notification.message.MessageTemplateProvider.TemplateKey;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.IWorkflowManager;

import java.text.MessageFormat;
import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

public class BusinessNotificationEvent implements NotificationEvent<BusinessPayload>
{
  /**
   * Shared key: BuilderImpl.send stamps new notifications with it, and the static block below uses
   * it to key the default templates.
   */
  public static final String KIND = "business";

  static
  {
    // The default subject is just the resolved message, while the default content greets the
    // receiver by display name before the same message.
    MessageTemplateProvider.registerDefaultTemplate(TemplateKey.createSubject(KIND), "${message}");
    MessageTemplateProvider.registerDefaultTemplate(TemplateKey.createContent(KIND), "Hello ${receiver.displayName}<br>\n" +
      "<br>\n" +
      "${message}</i>\n");
  }

  @Override
  public String kind()
  {
    return KIND;
  }

  @Override
  public boolean provideMessageContext(MessageContext context)
  {
    // Assumes the context payload is a BusinessPayload; any other type fails here with a
    // ClassCastException.
    var payload = (BusinessPayload) context.payload();
    var task = findTask(payload);
    // Set even when null, which happens when the payload carries no task id.
    context.variable("ivy.task", task);
    var caze = findCase(payload);
    context.variable("ivy.case", caze);
    context.variable("message", toMessage(payload));
    // Exposes the caller's custom payload object under the name payload, in place of the
    // BusinessPayload wrapper.
    context.overwriteVariable("payload", payload.payload());
    if (caze != null)
    {
      // Only added when the case lookup returns a case, so an unknown case id yields a
      // notification without a details action.
      context.detailsAction(NotificationAction.createDetails(caze.getDetailLink()));
    }
    return true;
  }
  
  private ITask findTask(BusinessPayload payload)
  {
    // taskId is null for notifications built with an explicit case, so no lookup is attempted.
    if (payload.taskId() == null)
    {
      return null;
    }
    return IWorkflowManager.instance().findTask(payload.taskId());
  }
  
  private ICase findCase(BusinessPayload payload)
  {
    return IWorkflowManager.instance().findCase(payload.caseId());    
  }
  
  private String toMessage(BusinessPayload payload)
  {
    // A CMS path takes precedence: if both text and fromCms were called on the builder, the stored
    // text is ignored.
    if (payload.cmsMessagePath() != null)
    {
      return toCmsMessage(payload);
    }
    return toTextMessage(payload);
  }
  
  private String toCmsMessage(BusinessPayload payload)
  {
    ContentManagement cm = ContentManagement.current();
    var message = cm.co(payload.cmsMessagePath());
    return format(message, payload);
  }
  
  private String toTextMessage(BusinessPayload payload)
  {
    // A null message becomes the empty string, so format never receives null.
    return format(Objects.toString(payload.message(), ""), payload);
  }

  private String format(String message, BusinessPayload payload)
  {
    // Example: "Task {0} done" with args ["A"] gives "Task A done"; with no args the text is
    // returned untouched, so apostrophes and braces are not interpreted by MessageFormat.
    if (ArrayUtils.isNotEmpty(payload.messageArgs()))
    {
      message = MessageFormat.format(message, payload.messageArgs());
    }
    return message;
  }

}

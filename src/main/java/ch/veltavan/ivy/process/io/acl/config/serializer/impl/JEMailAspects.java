/*
 * Serializes the settings of EMail elements as five separate JSON fields: headers, message body,
 * content type, attachments and the missing-attachment flag. Writing is triggered by the bean
 * config key alone and reads all five values from the node's typed getters. Reading takes one
 * field per call and applies it through the matching setter.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.mail.JBoolean;
import ch.veltavan.ivy.process.io.acl.config.value.JMacroExpression;
import ch.veltavan.ivy.process.io.acl.config.value.mail.JAttachments;
import ch.veltavan.ivy.process.io.acl.config.value.mail.JHeaders;
import ch.veltavan.ivy.process.io.acl.config.value.mail.JMailContentType;
import ch.veltavan.ivy.process.model.element.activity.EMail;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class JEMailAspects implements ConfigAspectSerializer
{

  private static final List<String> MAIL_KEYS = List.of(MailKey.HEADERS, MailKey.MESSAGE,
          MailKey.CONTENT_TYPE, MailKey.ATTACHMENTS,
          MailKey.FAIL_MISSING);

  @Override
  public boolean supports(ConfKey config)
  {
    if (config.node instanceof EMail) {
      if (config.name.equals(Aspects.BEAN_CONFIG) || MAIL_KEYS.contains(config.name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent)
  {
    var mail = (EMail) config.node;
    // The five field keys are also supported but write nothing themselves, so each field appears
    // once, produced by the bean config key; the raw value argument is ignored.
    if (config.name.equals(Aspects.BEAN_CONFIG)) {
      new JHeaders().toJson(mail.getHeaders()).ifPresent(parent.field(MailKey.HEADERS)::write);
      new JMacroExpression().toJson(mail.getMessage().body()).ifPresent(parent.field(MailKey.MESSAGE)::write);
      new JMailContentType().toJson(mail.getMessage().contentType()).ifPresent(parent.field(MailKey.CONTENT_TYPE)::write);
      new JAttachments().toJson(mail.getAttachments()).ifPresent(parent.field(MailKey.ATTACHMENTS)::write);
      new JBoolean().toJson(mail.doFailIfAttachmentIsMissing()).ifPresent(parent.field(MailKey.FAIL_MISSING)::write);
    }
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json)
  {
    var mail = (EMail)config.node;
    // There is no case for the bean config key, so it reads nothing, and a converter that returns
    // empty leaves the setting unchanged. Body and content type are set on the message object that
    // the node returns.
    switch(config.name) {
      case MailKey.HEADERS -> new JHeaders().toValue(json).ifPresent(mail::setHeaders);
      case MailKey.MESSAGE -> new JMacroExpression().toValue(json).ifPresent(msg -> mail.getMessage().body(msg));
      case MailKey.CONTENT_TYPE -> new JMailContentType().toValue(json).ifPresent(ct -> mail.getMessage().contentType(ct));
      case MailKey.ATTACHMENTS -> new JAttachments().toValue(json).ifPresent(mail::setAttachments);
      case MailKey.FAIL_MISSING -> new JBoolean().toValue(json).ifPresent(mail::setFailItAttachmentIsMissing);
    }
  }

  /**
   * These names serve both as the JSON field names and as the config keys accepted by supports.
   */
  private interface MailKey {
    String HEADERS = "headers";
    String MESSAGE = "message";
    String CONTENT_TYPE = "contentType";
    String ATTACHMENTS = "attachments";
    String FAIL_MISSING = "failIfMissingAttachments";
  }
}

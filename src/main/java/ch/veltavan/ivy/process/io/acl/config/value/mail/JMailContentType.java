/*
 * Reads a mail content type as single-line text and writes it back as a text node, leaving out the
 * default type.
 */
package ch.veltavan.ivy.process.io.acl.config.value.mail;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.activity.value.email.MailContentType;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Optional;

public class JMailContentType implements JsonValueObjectAdapter<MailContentType> {

  public Optional<MailContentType> toValue(JsonNode json) {
    // An empty result from JSingleLineText stays empty; otherwise the text is wrapped as a
    // MailContentType.
    return new JSingleLineText().toValue(json).map(MailContentType::new);
  }

  @Override
  public Optional<JsonNode> toJson(MailContentType type) {
    if (type == null) {
      return Optional.empty();
    }
    // The default type is not written, so reading a missing node gives empty and the default is
    // left for the caller to supply.
    if (MailContentType.DEFAULT.equals(type)) {
      return Optional.empty();
    }

    return Optional.of(JsonNodeFactory.instance.textNode(type.type()));
  }

}

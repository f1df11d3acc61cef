/*
 * Converts an AnyQuery to and from a JSON object with "stmt" and "quote" fields. JCode handles the
 * statement and JBoolean handles the flag. A null or EMPTY query writes nothing.
 */
package ch.veltavan.ivy.process.io.acl.config.value.db;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.value.mail.JBoolean;
import ch.veltavan.ivy.process.io.acl.config.value.JCode;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.activity.value.db.AnyQuery;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Optional;

public class JAnyQuery implements JsonValueObjectAdapter<AnyQuery> {

  @Override
  public Optional<JsonNode> toJson(AnyQuery any) {
    // Returning empty for EMPTY lets the caller leave out the whole entry.
    if (any == null || AnyQuery.EMPTY.equals(any)) {
      return Optional.empty();
    }
    var node = new NodeWriter();
    code().toJson(any.getQuery()).ifPresent(node.field(Key.STMT)::write);

    // Only a true flag is written, and reading treats a missing quote as false, so false still
    // round-trips.
    if (any.doQuote()) {// skip default
      node.field(Key.QUOTE).write(JsonNodeFactory.instance.booleanNode(any.doQuote()));
    }
    return node.getJson();
  }

  public Optional<AnyQuery> toValue(JsonNode jAny) {
    if (jAny == null) {
      return Optional.empty();
    }
    // A missing statement becomes "" and quote defaults to false, so any non-null node, even {},
    // yields a query.
    String stmt = code().toValue(jAny.get(Key.STMT)).orElse("");
    boolean quote = new JBoolean().toValue(jAny.get(Key.QUOTE)).orElse(Boolean.FALSE);

    return Optional.of(new AnyQuery(stmt, quote));
  }

  private JCode code() {
    return new JCode();
  }

  private interface Key {

    String STMT = "stmt";
    String QUOTE = "quote";
  }
}

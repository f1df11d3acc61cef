/*
 * Serializes the query aspect of a database activity. JSON output is built from the Database
 * node's query SQL and written under the field name query, ignoring any raw aspect string. On
 * input, JSqlStatement parses the JSON into a statement, which is stored in the node's config map
 * under the aspect name.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.db.JSqlStatement;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.ivy.process.model.element.activity.Database;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

public class JSqlStatementAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if ("query".equals(config.name) && (config.node instanceof Database)) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String rawAspect, NodeWriter parent) {
    // no raw aspect currently
  }

  /**
   * The value argument is ignored; the SQL is read from the node, and the cast relies on supports
   * having accepted only Database nodes.
   */
  @Override
  public void toJson(ConfKey config, Object value, NodeWriter parent) {
    var db = (Database) config.node;
    // The literal field name equals config.name here, because supports only accepts the name
    // query.
    new JSqlStatement().toJson(db.getQuery().getSql())
            .ifPresent(parent.field("query")::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    new JSqlStatement().toValue(json)
      .ifPresent(stmt -> new ConfigMap(config.node).write(Map.of(config.name, stmt)));
  }
}

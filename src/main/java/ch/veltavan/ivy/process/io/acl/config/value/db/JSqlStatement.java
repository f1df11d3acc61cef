/*
 * Maps a SqlStatement to a JSON object keyed by "kind" and back again. The kind decides the
 * layout. ANY hands the whole object to JAnyQuery. Other kinds store table and condition, plus
 * fields for WRITE and UPDATE, or select and orderBy for READ. When writing, the kind-specific
 * node is built first and the kind is then put in as its first field.
 */
package ch.veltavan.ivy.process.io.acl.config.value.db;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JMappings;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.io.acl.historic.v94.db.JOrderBy;
import ch.veltavan.ivy.process.io.acl.historic.v94.db.JSelect;
import ch.veltavan.ivy.process.model.element.activity.value.db.AnyQuery;
import ch.veltavan.ivy.process.model.element.activity.value.db.QueryKind;
import ch.veltavan.ivy.process.model.element.activity.value.db.SqlStatement;
import ch.veltavan.ivy.process.model.element.value.Mappings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Optional;

public class JSqlStatement implements JsonValueObjectAdapter<SqlStatement> {

  public Optional<SqlStatement> toValue(JsonNode jSql) {
    if (jSql == null || !jSql.isObject()) {
      return Optional.empty();
    }
    // Without a readable kind nothing is returned, because the meaning of every other key depends
    // on it.
    var kind = new JQueryKind().toValue(jSql.get(Key.KIND));
    if (kind.isEmpty()) {
      return Optional.empty();
    }

    if (kind.get() == QueryKind.ANY) {
      // For ANY, stmt and quote sit on this same object beside kind, so the whole node is passed
      // on.
      var any = any().toValue(jSql).orElse(AnyQuery.EMPTY);
      return Optional.of(SqlStatement.any(any));
    }

    var table = new JSingleLineText().toValue(jSql.get(Key.TABLE)).orElse("");

    var fields = mappings().toValue(jSql.get(Key.FIELDS)).orElse(Mappings.EMPTY);
    // A missing select means SELECT_ALL for READ, which matches toNode leaving it out when
    // isSelectAll holds, and an empty list for other kinds.
    var select = new JSelect().toValue(jSql.get(Key.SELECT)).orElse(defaultSelect(kind.get()));

    var orderBy = new JOrderBy().toValue(jSql.get(Key.ORDER_BY)).orElse(List.of());

    var condition = condition().toValue(jSql.get(Key.CONDITION)).orElse("");

    // A statement that is not ANY always carries AnyQuery.EMPTY.
    var sql = new SqlStatement(table, fields, select, orderBy, condition, kind.get(), AnyQuery.EMPTY);
    return Optional.of(sql);
  }

  private static List<String> defaultSelect(QueryKind queryKind) {
    if (queryKind == QueryKind.READ) {
      return SqlStatement.SELECT_ALL;
    }
    return List.of();
  }

  @Override
  public Optional<JsonNode> toJson(SqlStatement sql) {
    if (sql == null) {
      return Optional.empty();
    }

    var node = toNode(sql);
    var json = NodeWriter.appendOrCreate(node);

    // writeFirst places kind ahead of the keys toNode already wrote, whichever kind it is.
    new JQueryKind().toJson(sql.getKind()).ifPresent(json.field(Key.KIND)::writeFirst);

    return Optional.of(json.jNode);
  }

  private JsonNode toNode(SqlStatement sql) {
    var config = new NodeWriter();
    if (sql.getKind() == QueryKind.ANY) {
      // An empty ANY query makes JAnyQuery return nothing, so the fresh writer's node is used and
      // the output gains only kind.
      return any().toJson(sql.getAny()).orElse(config.jNode);
    }

    new JSingleLineText().toJson(sql.getTable()).ifPresent(config.field(Key.TABLE)::write);
    // Fields are kept only for WRITE and UPDATE; fields set on other kinds are not written.
    if (List.of(QueryKind.WRITE, QueryKind.UPDATE).contains(sql.getKind())) {
      mappings().toJson(sql.getFields()).ifPresent(config.field(Key.FIELDS)::write);
    }

    // Select and orderBy belong only to READ, and select is left out when it selects all, since
    // toValue restores that default.
    if (QueryKind.READ == sql.getKind()) {
      if (!sql.isSelectAll()) {
        new JSelect().toJson(sql.getSelect()).ifPresent(config.field(Key.SELECT)::write);
      }
      new JOrderBy().toJson(sql.getOrderBy()).ifPresent(config.field(Key.ORDER_BY)::write);
    }
    // Condition is written for every kind except ANY.
    condition().toJson(sql.getCondition()).ifPresent(config.field(Key.CONDITION)::write);

    return config.jNode;
  }

  private JAnyQuery any() {
    return new JAnyQuery();
  }

  private JMultiText condition() {
    return new JMultiText();
  }

  private JMappings mappings() {
    return new JMappings();
  }

  interface Key {
    String KIND = "kind";
    String TABLE = "table";
    String FIELDS = "fields";
    String SELECT = "select";
    String ORDER_BY = "orderBy";
    String CONDITION = "condition";
  }
}

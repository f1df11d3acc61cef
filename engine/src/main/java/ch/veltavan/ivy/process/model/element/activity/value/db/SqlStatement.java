package ch.veltavan.ivy.process.model.element.activity.value.db;

import ch.veltavan.ivy.process.model.element.value.Mappings;

import java.util.List;

/**
 * The SQL statement of a database step: a query of one kind on a table, or any free statement.
 *
 * @param fields the values a WRITE or UPDATE sets: column to expression
 */
public record SqlStatement(String table, Mappings fields, List<String> select, List<String> orderBy, String condition,
        QueryKind kind, AnyQuery any)
{
  public static final List<String> SELECT_ALL = List.of("*");

  public static SqlStatement any(AnyQuery any)
  {
    return new SqlStatement("", Mappings.EMPTY, List.of(), List.of(), "", QueryKind.ANY, any);
  }

  public String getTable()
  {
    return table;
  }

  public Mappings getFields()
  {
    return fields;
  }

  public List<String> getSelect()
  {
    return select;
  }

  public boolean isSelectAll()
  {
    return SELECT_ALL.equals(select);
  }

  public List<String> getOrderBy()
  {
    return orderBy;
  }

  public String getCondition()
  {
    return condition;
  }

  public QueryKind getKind()
  {
    return kind;
  }

  public AnyQuery getAny()
  {
    return any;
  }
}

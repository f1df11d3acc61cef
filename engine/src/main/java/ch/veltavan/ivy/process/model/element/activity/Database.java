/*
 * Runs a stored SQL statement. It takes caching and output mapping from the mixed-in interfaces
 * and reads its exception handling from the database-exception aspect.
 */
package ch.veltavan.ivy.process.model.element.activity;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.Cachable;
import ch.veltavan.ivy.process.model.element.ScriptableOutput;
import ch.veltavan.ivy.process.model.element.activity.value.db.SqlStatement;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * Runs an SQL statement, kept as value in the aspect <code>query</code>.
 */
public class Database extends NodeElement implements Cachable, ScriptableOutput
{
  public record Query(SqlStatement sql)
  {
    public SqlStatement getSql()
    {
      return sql;
    }
  }

  public Query getQuery()
  {
    // The query aspect holds a SqlStatement object, not text. If the aspect is missing, the Query
    // holds a null statement, and any other object type throws ClassCastException.
    return new Query((SqlStatement) getAspects().get("query"));
  }

  public IgnoreableExceptionConfig getTechnicalException()
  {
    return IgnoreableExceptionConfig.parse(getRawAspect(Aspects.DB_EXCEPTION), ErrorCode.IVY_DATABASE);
  }

  public void setTechnicalException(IgnoreableExceptionConfig exception)
  {
    setAspect(Aspects.DB_EXCEPTION, exception.toRaw());
  }
}

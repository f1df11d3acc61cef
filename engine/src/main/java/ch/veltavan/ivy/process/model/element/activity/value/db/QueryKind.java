/*
 * Kinds of SQL statement; ANY marks a free statement.
 */
package ch.veltavan.ivy.process.model.element.activity.value.db;

public enum QueryKind
{
  READ, WRITE, UPDATE, DELETE, ANY
}

package ch.veltavan.ivy.process.io.acl.historic.v94.db;

/**
 * The order of a query as JSON array: each item a column, followed by <code>ASC</code> or
 * <code>DESC</code>.
 */
public class JOrderBy extends JSelect
{
}

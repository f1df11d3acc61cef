package ch.veltavan.ivy.process.model.element.activity.value.db;

/**
 * A free SQL statement; quote tells whether inserted values are quoted.
 */
public record AnyQuery(String query, boolean quote)
{
  public static final AnyQuery EMPTY = new AnyQuery("", false);

  public String getQuery()
  {
    return query;
  }

  public boolean doQuote()
  {
    return quote;
  }
}

/*
 * Serializable supplier that returns, on every get(), the single object given at construction.
 */
package ch.veltavan.ivy.jsf.primefaces.legazy;

import ch.veltavan.api.PublicAPI;

import org.primefaces.util.SerializableSupplier;

@PublicAPI
public class DummySupplier implements SerializableSupplier<Object>
{

  private final Object object;

  @PublicAPI
  public DummySupplier(Object object)
  {
    this.object = object;
  }

  @Override
  public Object get()
  {
    return object;
  }

}

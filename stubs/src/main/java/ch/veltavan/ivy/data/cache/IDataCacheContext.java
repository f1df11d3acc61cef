// Stand-in for the engine's data cache; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.data.cache;

public interface IDataCacheContext
{
}

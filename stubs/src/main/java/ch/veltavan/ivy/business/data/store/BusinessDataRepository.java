// Stand-in for the engine's business data repository; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.business.data.store;

public interface BusinessDataRepository
{
}

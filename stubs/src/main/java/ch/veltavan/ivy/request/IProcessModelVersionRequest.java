// Stand-in for the engine's current request of a process model version; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.request;

public interface IProcessModelVersionRequest
{
}

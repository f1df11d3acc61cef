// Stand-in for the engine's response to the current request.
package ch.veltavan.ivy.request;

public interface IResponse
{
}

// Stand-in for the engine's extensions of a project; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.extension;

public interface IExtensions
{
}

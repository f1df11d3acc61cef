// Stand-in for the engine's workflow: a case; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.workflow;

public interface ICase
{
}

// Stand-in for the engine's workflow context of an application; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.workflow;

public interface IWorkflowContext
{
}

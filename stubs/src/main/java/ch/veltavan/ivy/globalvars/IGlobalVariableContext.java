// Stand-in for the engine's global variables; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.globalvars;

public interface IGlobalVariableContext
{
}

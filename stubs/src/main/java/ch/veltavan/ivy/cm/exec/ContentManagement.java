// Stand-in for the engine's content management of a process model version; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.cm.exec;

public final class ContentManagement
{
  private ContentManagement()
  {
  }
}

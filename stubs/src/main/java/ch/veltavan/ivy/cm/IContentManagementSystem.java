// Stand-in for the engine's content management system (CMS); pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.cm;

public interface IContentManagementSystem
{
}

// Stand-in for the engine's content management system (CMS); pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.cm;

public interface IContentManagementSystem
{
  /**
   * @return the text of the content object, e.g. <code>/Labels/title</code>, or null if there is none
   */
  String co(String path);
}

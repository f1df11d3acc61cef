// Stand-in for the engine's CMS as offered to pages: it wraps the CMS of the environment.
package ch.veltavan.ivy.page.engine.jsp;

import ch.veltavan.ivy.cm.IContentManagementSystem;

public class JspCms implements IContentManagementSystem
{
  private final IContentManagementSystem cms;

  public JspCms(IContentManagementSystem cms)
  {
    this.cms = cms;
  }

  @Override
  public String co(String path)
  {
    return cms.co(path);
  }
}

package ch.veltavan.ivy.jsf.bean.info;

import ch.veltavan.ivy.Advisor;

import javax.faces.bean.ManagedBean;

/**
 * Backing bean for information bean
 */
@ManagedBean(name = "ivyAdvisor")
public class AdvisorBean
{
  /**
   * @return application name
   */
  public String getApplicationName()
  {
    return getAdvisor().getApplicationName();
  }

  /**
   * @return true if this application is a RC of an engine
   */
  public boolean isReleaseCandidate()
  {
    return getAdvisor().isReleaseCandidate();
  }

  public String getBuildVersion()
  {
    // Leading space kept, e.g. " RC-" plus version for a release candidate, otherwise " " plus
    // version.
    String prefix = isReleaseCandidate() ? " RC-" : " ";
    return prefix + Advisor.instance().getVersion();
  }
  
  /**
   * @return engine version
   */
  public String getVersion()
  {
    return getAdvisor().getVersion().toString();
  }
  
  public String getVersionShort()
  {
    return getAdvisor().getVersion().getVersionString(2, 0);
  }

  public String getCopyrightHtml()
  {
    return getAdvisor().getCopyrightHtml();
  }

  public Advisor getAdvisor()
  {
    return Advisor.instance();
  }
}

// Stand-in for the engine's applications: the folders <DataDirectory>/applications/<app>/<project> that deployment unpacks.
package ch.veltavan.ivy.application.internal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IApplicationInternal;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;

public final class DeployedApplications
{
  private static final ThreadLocal<IProcessModelVersion> CURRENT = new ThreadLocal<>();

  private DeployedApplications()
  {
  }

  /**
   * @return <code>&lt;DataDirectory&gt;/applications</code>
   */
  public static Path applicationsDirectory()
  {
    return Path.of(IConfiguration.instance().getOrDefault("DataDirectory"), "applications");
  }

  public static Optional<IApplication> find(String name)
  {
    var dir = applicationsDirectory().resolve(name);
    return Files.isDirectory(dir) ? Optional.of(new Application(name)) : Optional.empty();
  }

  public static Optional<IProcessModelVersion> find(String app, String project)
  {
    return find(app).flatMap(application -> ((Application) application).find(project));
  }

  public static IProcessModelVersion current()
  {
    return CURRENT.get();
  }

  public static void bind(IProcessModelVersion pmv)
  {
    if (pmv == null)
    {
      CURRENT.remove();
    }
    else
    {
      CURRENT.set(pmv);
    }
  }

  record Application(String getName) implements IApplicationInternal
  {
    @Override
    public ISecurityContext getSecurityContext()
    {
      var name = IConfiguration.instance().getOrDefault("Applications." + getName + ".SecurityContext");
      return ISecurity.current().find(name == null ? "default" : name).orElse(null);
    }

    Optional<IProcessModelVersion> find(String project)
    {
      var pmv = new ProcessModelVersion(project, this);
      return Files.isDirectory(pmv.getProjectDirectory()) ? Optional.of(pmv) : Optional.empty();
    }
  }

  record ProcessModelVersion(String getName, IApplication getApplication) implements IProcessModelVersion
  {
    @Override
    public Path getProjectDirectory()
    {
      return applicationsDirectory().resolve(getApplication.getName()).resolve(getName);
    }
  }
}

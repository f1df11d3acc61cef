// Stand-in for the engine's applications: the folders <DataDirectory>/applications/<app>/<project> that deployment unpacks.
package ch.veltavan.ivy.application.internal;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IApplicationInternal;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.ProcessModelVersionRelation;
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

    @Override
    public IProject getProject()
    {
      return new Project(getProjectDirectory());
    }

    @Override
    public List<IProcessModelVersion> getAllRelatedProcessModelVersions(ProcessModelVersionRelation relation)
    {
      var related = new LinkedHashSet<IProcessModelVersion>();
      addRequired(this, related);
      return List.copyOf(related);
    }

    private static void addRequired(ProcessModelVersion pmv, Set<IProcessModelVersion> related)
    {
      for (var project : requiredProjects(pmv.getProjectDirectory().resolve("pom.xml")))
      {
        ((Application) pmv.getApplication).find(project)
            .filter(related::add)
            .ifPresent(required -> addRequired((ProcessModelVersion) required, related));
      }
    }

    private static List<String> requiredProjects(Path pom)
    {
      var projects = new ArrayList<String>();
      if (!Files.exists(pom))
      {
        return projects;
      }
      try
      {
        var dependencies = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom.toFile())
            .getElementsByTagName("dependency");
        for (int i = 0; i < dependencies.getLength(); i++)
        {
          var dependency = (Element) dependencies.item(i);
          if ("iar".equals(text(dependency, "type")))
          {
            projects.add(text(dependency, "artifactId"));
          }
        }
        return projects;
      }
      catch (Exception ex)
      {
        throw new IllegalStateException("Could not read " + pom, ex);
      }
    }

    private static String text(Element element, String child)
    {
      var nodes = element.getElementsByTagName(child);
      return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
  }

  record Project(Path directory) implements IProject
  {
    @Override
    public URI getLocationURI()
    {
      return directory.toUri();
    }

    @Override
    public IResource findMember(String path)
    {
      var member = directory.resolve(path);
      return Files.exists(member) ? member::toUri : null;
    }
  }
}

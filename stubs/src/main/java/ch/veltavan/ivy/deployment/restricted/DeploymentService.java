// Stand-in for the engine's deployment service: unpacks project archives into <DataDirectory>/applications/<app>/<project>/.
package ch.veltavan.ivy.deployment.restricted;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.TreeSet;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;

import ch.veltavan.ivy.application.internal.DeployedApplications;
import ch.veltavan.ivy.deployment.IDeploymentLogger;

public class DeploymentService
{
  /**
   * Reads the whole archive on the caller's thread, as an upload is gone once its request is answered.
   */
  public FluentDeploy deployToApp(FluentDeploy.DeployStream deployable, String applicationName) throws IOException
  {
    var archive = new ByteArrayInputStream(deployable.stream().readAllBytes());
    return new FluentDeploy(new FluentDeploy.DeployStream(deployable.fileName(), archive), applicationName);
  }

  public static final class FluentDeploy
  {
    private final DeployStream deployable;
    private final String applicationName;
    private String options;

    private FluentDeploy(DeployStream deployable, String applicationName)
    {
      this.deployable = deployable;
      this.applicationName = applicationName;
    }

    /**
     * @param yaml the deployment options as YAML, blank for none
     */
    public FluentDeploy options(String yaml)
    {
      options = yaml;
      return this;
    }

    /**
     * Unpacks the archive: a <code>.iar</code> is one project named after the file, any other
     * archive holds one folder per project.
     * @return false if the archive cannot be read; the error is logged
     */
    public boolean run(IDeploymentLogger logger)
    {
      var fileName = deployable.fileName();
      var appDir = DeployedApplications.applicationsDirectory().resolve(applicationName).toAbsolutePath();
      var target = fileName.endsWith(".iar") ? appDir.resolve(StringUtils.removeEnd(fileName, ".iar")) : appDir;
      logger.info("Deploying " + fileName + " to application " + applicationName);
      if (StringUtils.isNotBlank(options))
      {
        logger.info("Options:\n" + options.strip());
      }
      var projects = new TreeSet<String>();
      try (var zip = new ZipInputStream(deployable.stream()))
      {
        for (var entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
        {
          var file = target.resolve(entry.getName()).normalize();
          if (!file.startsWith(target))
          {
            throw new ZipException("Entry outside of the application: " + entry.getName());
          }
          if (!entry.isDirectory())
          {
            Files.createDirectories(file.getParent());
            Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
            var path = appDir.relativize(file);
            if (path.getNameCount() > 1)
            {
              projects.add(path.getName(0).toString());
            }
          }
        }
      }
      catch (IOException ex)
      {
        logger.error("Cannot read " + fileName, ex);
        return false;
      }
      if (projects.isEmpty())
      {
        logger.error("Cannot read " + fileName + ": it holds no project");
        return false;
      }
      projects.forEach(project -> logger.info("Deployed project " + project));
      return true;
    }

    public record DeployStream(String fileName, InputStream stream)
    {
    }
  }
}

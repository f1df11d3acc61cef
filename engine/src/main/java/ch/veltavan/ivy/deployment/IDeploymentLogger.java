package ch.veltavan.ivy.deployment;

/**
 * Receives the log of a deployment.
 */
public interface IDeploymentLogger
{
  void info(String message);

  void warning(String message);

  void warning(String message, Throwable t);

  void error(String message);

  void error(String message, Throwable t);
}

package ch.veltavan.ivy.environment;

/**
 * Thrown when a part of the Ivy environment is asked for outside a request that has it.
 */
public class EnvironmentNotAvailableException extends RuntimeException
{
  public EnvironmentNotAvailableException(String message)
  {
    super(message);
  }
}

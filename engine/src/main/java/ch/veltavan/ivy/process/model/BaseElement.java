package ch.veltavan.ivy.process.model;

import org.apache.commons.lang3.StringUtils;

/**
 * An element of a process model, identified by its process id (pid).
 */
public abstract class BaseElement
{
  private final String pid;
  private final String name;

  protected BaseElement(String pid, String name)
  {
    this.pid = pid;
    this.name = name;
  }

  public Format format()
  {
    return () -> StringUtils.isBlank(name) ? pid : name;
  }

  public interface Format
  {
    /**
     * @return the name, or the pid for an element without one
     */
    String nameOrPid();
  }
}

package ch.veltavan.ivy.process.model;

/**
 * A process of a project: the root of its elements.
 */
public class Process extends BaseElement
{
  public Process(String pid, String name)
  {
    super(pid, name);
  }
}

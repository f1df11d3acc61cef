package ch.veltavan.ivy.process.model;

/**
 * An element inside a process (or another element).
 */
public class HierarchicElement extends BaseElement
{
  private final BaseElement parent;

  public HierarchicElement(String pid, String name, BaseElement parent)
  {
    super(pid, name);
    this.parent = parent;
  }

  public BaseElement getParent()
  {
    return parent;
  }
}

package ch.veltavan.ivy.process.model;

/**
 * The aspects of a process element; its capabilities read and write their values through them.
 */
public interface RawAspects
{
  /**
   * @return the aspect's raw text, "" where the element has none
   */
  String getRawAspect(String name);

  /**
   * Sets an aspect; null or "" removes it.
   */
  void setAspect(String name, Object value);
}

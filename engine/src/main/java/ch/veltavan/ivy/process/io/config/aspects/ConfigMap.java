/*
 * Copies each entry of an aspect map onto one process element through setAspect, in the map's
 * iteration order.
 */
package ch.veltavan.ivy.process.io.config.aspects;

import ch.veltavan.ivy.process.model.NodeElement;

import java.util.Map;

/**
 * Writes aspects onto a process element.
 */
public class ConfigMap
{
  private final NodeElement node;

  public ConfigMap(NodeElement node)
  {
    this.node = node;
  }

  public void write(Map<String, ?> aspects)
  {
    aspects.forEach(node::setAspect);
  }
}

package ch.veltavan.ivy.process.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * An element of a process. Its configuration is a set of named aspects, each a raw text, or a value
 * object where the element keeps no text (the SQL statement of a database step). The element types
 * read their settings from the aspects.
 */
public class NodeElement implements RawAspects
{
  private final Map<String, Object> aspects = new LinkedHashMap<>();
  private String pid;

  public Map<String, Object> getAspects()
  {
    return Collections.unmodifiableMap(aspects);
  }

  @Override
  public String getRawAspect(String name)
  {
    return Objects.toString(aspects.get(name), "");
  }

  @Override
  public void setAspect(String name, Object value)
  {
    if (value == null || "".equals(value))
    {
      aspects.remove(name);
    }
    else
    {
      aspects.put(name, value);
    }
  }

  /**
   * @return the process id and the element's number, e.g. <code>18A2F3C4B0E5D6F1-f12</code>
   */
  public String getPid()
  {
    return pid;
  }

  public void setPid(String pid)
  {
    this.pid = pid;
  }
}

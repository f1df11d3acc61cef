package ch.veltavan.ivy.vars.restricted;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a project's variables tree: a group of child nodes, or a variable with its value.
 */
public class ProjectVarNode {

  private final String name;
  private final String value;
  private final List<ProjectVarNode> children = new ArrayList<>();

  /**
   * An empty root.
   */
  public ProjectVarNode() {
    this("", null);
  }

  /**
   * @param yaml the node's YAML: a map of the child nodes, else the value
   */
  public ProjectVarNode(String name, Object yaml) {
    this.name = name;
    if (yaml instanceof Map<?, ?> map) {
      value = null;
      map.forEach((key, child) -> children.add(new ProjectVarNode(String.valueOf(key), child)));
    } else {
      value = yaml == null ? null : String.valueOf(yaml);
    }
  }

  /**
   * Adds the other tree's nodes that this one lacks, keeping its own values.
   */
  public void merge(ProjectVarNode other) {
    for (var child : other.children) {
      children.stream().filter(own -> own.name.equals(child.name)).findFirst()
          .ifPresentOrElse(own -> own.merge(child), () -> children.add(child));
    }
  }

}

/*
 * Serializes the task configuration of single-task creators and intermediate task creators under
 * the JSON key "task". read and write choose the matching getter or setter by node type. toJson
 * ignores the raw aspect and converts the element's current config. fromJson gives JTaskConfig the
 * current config before it reads the JSON, and stores the result through the setter that write
 * returns.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.wf.JTaskConfig;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.SingleTaskCreator;
import ch.veltavan.ivy.process.model.element.event.intermediate.IntermediateTaskCreator;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.function.Consumer;

public class JTaskDataAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if ((config.node instanceof SingleTaskCreator || config.node instanceof IntermediateTaskCreator)
            && (config.name.equals(Aspects.TASK_DATA) || config.name.equals("task"))) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String rawAspect, NodeWriter parent) {
    // The raw aspect is ignored; the config is read from the element.
    TaskConfig taskConfig = read(config.node);
    new JTaskConfig(config.node)
            .toJson(taskConfig)
            .ifPresent(parent.field("task")::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode taskData) {
    TaskConfig taskConfig = read(config.node);
    // The config is read once before conversion, and the supplier returns that captured object
    // rather than a fresh read.
    new JTaskConfig(config.node)
            .config(() -> taskConfig)
            .toValue(taskData)
            .ifPresent(write(config.node));
  }

  /**
   * Returns null for any other node type; supports limits this aspect to the two handled types.
   */
  private static TaskConfig read(NodeElement node) {
    if (node instanceof SingleTaskCreator) {
      return ((SingleTaskCreator) node).getTaskConfig();
    }
    if (node instanceof IntermediateTaskCreator) {
      return ((IntermediateTaskCreator) node).getTaskConfig();
    }
    return null;
  }

  /**
   * Mirrors read: the returned consumer calls the setter that belongs to the node's type, and the
   * method returns null for other types.
   */
  private static Consumer<TaskConfig> write(NodeElement node) {
    if (node instanceof SingleTaskCreator) {
      return task -> ((SingleTaskCreator) node).setTaskConfig(task);
    }
    if (node instanceof IntermediateTaskCreator) {
      return task -> ((IntermediateTaskCreator) node).setTaskConfig(task);
    }
    return null;
  }
}

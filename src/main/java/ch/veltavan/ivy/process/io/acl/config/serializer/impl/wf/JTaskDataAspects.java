/*
 * Serializes the per-task configurations of a TaskSwitchGateway into a "tasks" object keyed by
 * each task's raw identifier, and reads that object back. toJson accepts either a TaskConfigs
 * collection or the raw aspect text. For text it takes one task per outgoing link of the gateway
 * and picks that task's lines by identifier prefix. Each task is converted against an empty config
 * with the same identifier. fromJson converts each entry with the gateway's current config for
 * that identifier and applies all results in one setTaskConfigs call.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.wf.JTaskConfig;
import ch.veltavan.ivy.process.model.element.gateway.TaskSwitchGateway;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfigs;
import ch.veltavan.ivy.process.model.element.value.task.TaskIdentifier;
import ch.veltavan.ivy.process.model.zimpl.LegacyAPI;
import ch.veltavan.util.StringUtil;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class JTaskDataAspects implements ConfigAspectSerializer {

  public interface Key {
    String TASKS = "tasks";
  }

  @Override
  public boolean supports(ConfKey config) {
    if (config.node instanceof TaskSwitchGateway
            && (config.name.equals(Aspects.TASK_DATA) || config.name.equals(Key.TASKS))) {
      return true;
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, Object value, NodeWriter parent) {
    var tasks = new NodeWriter();
    // A TaskConfigs value is written directly, a String goes to the raw-text overload, and any
    // other type writes nothing.
    if (value instanceof TaskConfigs tc) {
      for (var taskConfig : tc) {
        new JTaskConfig(config.node)
                .config(() -> empty(taskConfig))
                .toJson(taskConfig)
                .ifPresent(tasks.field(taskConfig.getTaskIdentifier().getRawIdentifier())::write);
      }
      // "tasks" is added to parent only when the collected object yields JSON.
      tasks.getJson().ifPresent(parent.field(Key.TASKS)::write);
      return;
    }
    if (value instanceof String) {
      toJson(config, (String) value, parent);
    }
  }

  @Override
  public void toJson(ConfKey config, String rawTaskData, NodeWriter parent) {
    TaskSwitchGateway taskElement = gateway(config);
    var tasks = new NodeWriter();
    // Task identifiers come from the gateway's out-links aspect, not from the raw text, so lines
    // for identifiers without a link are ignored.
    String linksRaw = LegacyAPI.of(taskElement).findAspect(Aspects.OUT_LINKS);
    var links = StringUtil.literalSequence2StringVector(linksRaw);
    for (String link : links) {
      var taskId = TaskIdentifier.createFromLinkName(link);
      TaskConfig taskConfig = toTaskConfig(taskId, rawTaskData);
      new JTaskConfig(config.node)
              .config(() -> empty(taskConfig))
              .toJson(taskConfig)
              .ifPresent(tasks.field(taskId.getRawIdentifier())::write);
    }
    tasks.getJson().ifPresent(parent.field(Key.TASKS)::write);
  }

  /**
   * Keeps the lines that start with the identifier plus a dot and strips that prefix. Example: for
   * identifier T1 and raw text "T1.a=1\nT10.b=2\nT1.c=3", the prefix is "T1.", so the result is
   * "a=1\nc=3". T10 is excluded because of the dot.
   */
  private static TaskConfig toTaskConfig(TaskIdentifier taskId, String rawTaskData) {
    String taskPrefix = taskId.getRawIdentifier() + ".";
    var props = rawTaskData.lines()
            .filter(l -> l.startsWith(taskPrefix))
            .map(l -> l.substring(taskPrefix.length()))
            .collect(Collectors.joining("\n"));
    return new TaskConfig(props, taskId);
  }

  /**
   * Builds a config with no properties and the task's identifier, which toJson uses as the base
   * for that task.
   */
  private TaskConfig empty(TaskConfig task) {
    return new TaskConfig("", task.getTaskIdentifier());
  }

  @Override
  public void fromJson(ConfKey config, JsonNode taskData) {
    TaskSwitchGateway taskElement = gateway(config);
    TaskConfigs currentConfigs = taskElement.getTaskConfigs();

    // LinkedHashMap keeps the JSON entry order when the configs are applied below.
    var tasks = new LinkedHashMap<TaskIdentifier, TaskConfig>();

    var it = taskData.fields();
    while (it.hasNext()) {
      Map.Entry<String, JsonNode> taskEntry = it.next();
      TaskIdentifier id = new TaskIdentifier(taskEntry.getKey());
      new JTaskConfig(taskElement)
              .config(() -> currentConfigs.getTaskConfig(id))
              .toValue(taskEntry.getValue())
              .ifPresent(task -> tasks.put(id, task));
    }

    // If no entry converted, the gateway is left untouched. Otherwise updates start from the
    // current configs, so tasks not named in the JSON keep their existing config.
    if (!tasks.isEmpty()) {
      var configs = currentConfigs;
      for (Map.Entry<TaskIdentifier, TaskConfig> entry : tasks.entrySet()) {
        configs = configs.setTaskConfig(entry.getKey(), entry.getValue());
      }
      taskElement.setTaskConfigs(configs);
    }
  }

  private static TaskSwitchGateway gateway(ConfKey config) {
    return (TaskSwitchGateway) config.node;
  }
}

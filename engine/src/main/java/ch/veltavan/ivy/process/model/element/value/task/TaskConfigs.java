/*
 * Splits task-prefixed property lines into one config per task and joins them back, keeping tasks
 * in first-seen order; setTaskConfig returns a new instance.
 */
package ch.veltavan.ivy.process.model.element.value.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The configs of several tasks. Raw text: the properties of all tasks, each key prefixed with its
 * task, e.g. <code>TaskA.name=Check</code>.
 */
public class TaskConfigs implements Iterable<TaskConfig>
{
  private final Map<TaskIdentifier, TaskConfig> configs;

  private TaskConfigs(Map<TaskIdentifier, TaskConfig> configs)
  {
    this.configs = configs;
  }

  public static TaskConfigs parse(String raw)
  {
    var lines = new LinkedHashMap<TaskIdentifier, List<String>>();
    // Only lines whose first dot comes after at least one character count, so a line without a
    // dot, or one starting with a dot, is dropped; e.g. TaskA.name=Check goes to TaskA as
    // name=Check.
    raw.lines().filter(line -> line.indexOf('.') > 0).forEach(line -> {
      int split = line.indexOf('.');
      lines.computeIfAbsent(new TaskIdentifier(line.substring(0, split)), id -> new ArrayList<>())
              .add(line.substring(split + 1));
    });
    var configs = new LinkedHashMap<TaskIdentifier, TaskConfig>();
    lines.forEach((id, props) -> configs.put(id, new TaskConfig(String.join("\n", props), id)));
    return new TaskConfigs(configs);
  }

  public String toRaw()
  {
    // Puts each task's identifier and a dot back in front of its lines, reversing parse; a task
    // with empty text adds no line.
    return configs.values().stream()
            .flatMap(task -> task.getRawValue().lines().map(line -> task.getTaskIdentifier().getRawIdentifier() + "." + line))
            .collect(Collectors.joining("\n"));
  }

  public TaskConfig getTaskConfig(TaskIdentifier id)
  {
    // An unknown task gets a fresh empty config rather than null, and it is not stored.
    return configs.getOrDefault(id, new TaskConfig("", id));
  }

  public TaskConfigs setTaskConfig(TaskIdentifier id, TaskConfig config)
  {
    // Copies the map so this instance stays unchanged; a replaced task keeps its place in the
    // order, and a new one is appended.
    var changed = new LinkedHashMap<>(configs);
    changed.put(id, config);
    return new TaskConfigs(changed);
  }

  @Override
  public Iterator<TaskConfig> iterator()
  {
    return configs.values().iterator();
  }
}

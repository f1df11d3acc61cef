package ch.veltavan.ivy.process.io.acl.config.value.wf;

import ch.veltavan.ivy.process.io.acl.config.value.JPropertiesValueObject;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * The properties of a task config as JSON, like {@link JPropertiesValueObject}.
 */
public class JTaskConfig implements JsonValueObjectAdapter<TaskConfig>
{
  private Supplier<TaskConfig> base;

  /**
   * @param owner the element that creates the task
   */
  public JTaskConfig(NodeElement owner)
  {
  }

  /**
   * The config that {@link #toValue(JsonNode)} reads onto: it gives the task identifier and the
   * properties the JSON leaves out.
   */
  public JTaskConfig config(Supplier<TaskConfig> config)
  {
    this.base = config;
    return this;
  }

  @Override
  public Optional<JsonNode> toJson(TaskConfig task)
  {
    return new JPropertiesValueObject().toJson(task);
  }

  @Override
  public Optional<TaskConfig> toValue(JsonNode json)
  {
    return new JPropertiesValueObject().toValue(json).map(read -> {
      var task = base.get();
      var props = PropertyBasedValueObject.parse(task.getRawValue());
      props.putAll(PropertyBasedValueObject.parse(read.getRawValue()));
      return new TaskConfig(PropertyBasedValueObject.format(props), task.getTaskIdentifier());
    });
  }
}

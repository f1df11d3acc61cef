/*
 * Pairs one task's properties text with the identifier of its task; the base class parses that
 * text and turns a null text into an empty one.
 */
package ch.veltavan.ivy.process.model.element.value.task;

import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

/**
 * The settings of a task (name, description, responsible, priority...).
 */
public class TaskConfig extends PropertyBasedValueObject
{
  private final TaskIdentifier taskIdentifier;

  public TaskConfig(String rawValue, TaskIdentifier taskIdentifier)
  {
    super(rawValue);
    this.taskIdentifier = taskIdentifier;
  }

  public TaskIdentifier getTaskIdentifier()
  {
    return taskIdentifier;
  }
}

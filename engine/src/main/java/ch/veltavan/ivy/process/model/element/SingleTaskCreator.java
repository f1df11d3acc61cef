/*
 * Reads and writes an element's single task config as raw text in the task-data aspect.
 */
package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfig;
import ch.veltavan.ivy.process.model.element.value.task.TaskIdentifier;

/**
 * An element that creates one task.
 */
public interface SingleTaskCreator extends RawAspects
{
  default TaskConfig getTaskConfig()
  {
    // The task identifier is always TaskA; setTaskConfig stores only the raw value, so the
    // identifier is never saved.
    return new TaskConfig(getRawAspect(Aspects.TASK_DATA), new TaskIdentifier("TaskA"));
  }

  default void setTaskConfig(TaskConfig task)
  {
    setAspect(Aspects.TASK_DATA, task.getRawValue());
  }
}

package ch.veltavan.ivy.process.model.element.gateway;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.CaseModifier;
import ch.veltavan.ivy.process.model.element.value.task.TaskConfigs;

/**
 * Creates one task per outgoing link and goes on when they are done.
 */
public class TaskSwitchGateway extends NodeElement implements CaseModifier
{
  public TaskConfigs getTaskConfigs()
  {
    return TaskConfigs.parse(getRawAspect(Aspects.TASK_DATA));
  }

  public void setTaskConfigs(TaskConfigs configs)
  {
    setAspect(Aspects.TASK_DATA, configs.toRaw());
  }
}

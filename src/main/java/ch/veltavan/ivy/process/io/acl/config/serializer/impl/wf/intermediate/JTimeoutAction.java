/*
 * Maps each timeout action to a short fixed name and back, using the static ACTIONS table in both
 * directions. NOTHING is never written, and reading yields NOTHING when there is no readable text,
 * so an omitted field round-trips to NOTHING.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.intermediate;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.element.event.intermediate.value.IntermediateEventTimeoutAction;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class JTimeoutAction implements JsonValueObjectAdapter<IntermediateEventTimeoutAction>
{
  @Override
  public Optional<JsonNode> toJson(IntermediateEventTimeoutAction action)
  {
    // Null and NOTHING both produce no field at all.
    if (action == null || action == IntermediateEventTimeoutAction.NOTHING)
    {
      return Optional.empty();
    }
    else
    {
      // For example DESTROY_TASK is written as the text "destroyTask".
      return new JSingleLineText().toJson(ACTIONS.get(action));
    }
  }

  public Optional<IntermediateEventTimeoutAction> toValue(JsonNode json)
  {
    // forRef gives a nested Optional: no readable text falls to orElse and yields NOTHING, while
    // text such as "destroy" that matches no name yields empty.
    return new JSingleLineText()
            .toValue(json)
            .map(JTimeoutAction::forRef)
            .orElse(Optional.of(IntermediateEventTimeoutAction.NOTHING));
  }

  /**
   * Scans the table for an exact, case-sensitive match, so "DestroyTask" finds nothing; names must
   * stay distinct for the result to be unique.
   */
  private static Optional<IntermediateEventTimeoutAction> forRef(String actionRef)
  {
    for (Map.Entry<IntermediateEventTimeoutAction, String> entry : ACTIONS.entrySet())
    {
      if (entry.getValue().equals(actionRef))
      {
        return Optional.of(entry.getKey());
      }
    }
    return Optional.empty();
  }

  private static final Map<IntermediateEventTimeoutAction, String> ACTIONS = new HashMap<>();
  static
  {
    ACTIONS.put(IntermediateEventTimeoutAction.NOTHING, "nothing");
    ACTIONS.put(IntermediateEventTimeoutAction.DESTROY_TASK, "destroyTask");
    ACTIONS.put(IntermediateEventTimeoutAction.CONTINUE_WITHOUT_EVENT, "continue");
  }
}

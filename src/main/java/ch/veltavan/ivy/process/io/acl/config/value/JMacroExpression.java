/*
 * Converts a macro expression to and from multi-line JSON text through JMultiText. Tabs become two
 * spaces on write, as in JCode, and are not restored on read.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.model.element.value.MacroExpression;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JMacroExpression implements JsonValueObjectAdapter<MacroExpression>
{
  @Override
  public Optional<JsonNode> toJson(MacroExpression macro)
  {
    if (macro == null || macro.isEmpty())
    {
      return Optional.empty();
    }
    var rawMacro = macro.getRawMacro();
    var cleanMacro = JCode.tabToSpaces(rawMacro);
    return mapper().toJson(cleanMacro);
  }

  public Optional<MacroExpression> toValue(JsonNode json)
  {
    // The text that is read is wrapped as it is, so any tab that became spaces on write stays as
    // spaces.
    return mapper()
            .toValue(json)
            .map(MacroExpression::new);
  }

  private JMultiText mapper()
  {
    return new JMultiText();
  }

}

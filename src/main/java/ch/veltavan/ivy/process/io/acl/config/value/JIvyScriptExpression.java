/*
 * Converts a script expression to and from one line of JSON text. A null or empty expression
 * produces no JSON, and the text that is read becomes the raw expression unchanged.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JIvyScriptExpression implements JsonValueObjectAdapter<IvyScriptExpression>
{

  public Optional<IvyScriptExpression> toValue(JsonNode json)
  {
    return new JSingleLineText()
            .toValue(json)
            .map(IvyScriptExpression::new);
  }

  @Override
  public Optional<JsonNode> toJson(IvyScriptExpression expression)
  {
    if (expression == null || expression.isEmpty())
    {
      return Optional.empty();
    }
    return new JSingleLineText().toJson(expression.getRawExpression());
  }

}

/*
 * Converts a code block string to and from JSON through JMultiText. A null or blank block produces
 * no JSON. Tabs become two spaces on write and are not restored on read.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JCode implements JsonValueObjectAdapter<String>
{
  @Override
  public Optional<JsonNode> toJson(String codeBlock)
  {
    return Optional.ofNullable(codeBlock)
            .filter(code -> !code.isBlank())
            .map(JCode::tabToSpaces)
            .flatMap(mapper()::toJson);
  }

  /**
   * For example "\tx" becomes "  x"; JMacroExpression uses this method as well.
   */
  public static String tabToSpaces(String text)
  {
    return text.replace("\t", "  ");
  }

  public Optional<String> toValue(JsonNode jCode)
  {
    // A null node yields empty without calling the mapper.
    return Optional.ofNullable(jCode)
            .flatMap(mapper()::toValue);
  }

  private JMultiText mapper()
  {
    return new JMultiText();
  }

}

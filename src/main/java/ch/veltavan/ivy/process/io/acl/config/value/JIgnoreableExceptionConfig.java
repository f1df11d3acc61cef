/*
 * Converts an exception handling setting to and from one JSON text. The text ">>" means the error
 * is ignored, text such as "f12" names an error start node resolved relative to the owner, and any
 * other text is an error code. config must be called before toValue, because it sets the factory
 * that supplies the base setting. On write, a start target wins over the ignored flag, which wins
 * over the code.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.Optional;
import java.util.function.Supplier;

public class JIgnoreableExceptionConfig implements JsonValueObjectAdapter<IgnoreableExceptionConfig>
{
  private final JPid jPid;
  /**
   * Stays null until config is called, and toValue calls get on it for every non-blank text.
   */
  private Supplier<IgnoreableExceptionConfig> exFactory;

  public JIgnoreableExceptionConfig(NodeElement owner)
  {
    jPid = JPid.relative(owner);
  }

  /**
   * Returns this so the call can be chained onto the constructor.
   */
  public JIgnoreableExceptionConfig config(Supplier<IgnoreableExceptionConfig> factory)
  {
    this.exFactory = factory;
    return this;
  }

  public Optional<IgnoreableExceptionConfig> toValue(JsonNode json)
  {
    if (json == null || !json.isTextual())
    {
      return Optional.empty();
    }
    var value = json.asText();
    if (value.isBlank())
    {
      return Optional.empty();
    }
    var ex = exFactory.get();
    // Any text that starts with ">>", for example ">>x", counts as ignored.
    if (value.startsWith(">>"))
    {
      return Optional.of(ex.setIgnored(true));
    }
    // The whole text must be "f" followed by digits; if the pid cannot be resolved, the text is
    // handled as an error code below.
    if (value.matches("f[0-9]+"))
    {
      var errorPid = jPid.toValue(json);
      if (errorPid.isPresent())
      {
        return Optional.of(ex.setIgnored(false).setPID(errorPid.get()));
      }
    }
    // For example "my:error" becomes a default setting carrying that code.
    return Optional.ofNullable(IgnoreableExceptionConfig.createDefault(new ErrorCode(value)));
  }

  @Override
  public Optional<JsonNode> toJson(IgnoreableExceptionConfig ex)
  {
    if (ex.hasExceptionStart())
    {
      return jPid.toJson(ex.getTarget());
    }
    if (ex.isIgnored())
    {
      return Optional.of(JsonNodeFactory.instance.textNode(">>"));
    }
    var code = ex.getErrorCode();
    // Empty codes and codes listed in QUALIFIED_ERROR_CODES produce no JSON.
    if (code.isEmpty() || ErrorCode.QUALIFIED_ERROR_CODES.contains(code))
    {
      return Optional.empty();
    }
    return new JSingleLineText().toJson(code.getRawCode());
  }

}

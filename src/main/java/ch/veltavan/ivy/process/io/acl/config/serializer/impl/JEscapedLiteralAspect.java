/*
 * Converts config entries that are stored as escaped literals. On writing, the literal is
 * unescaped into plain text and passed to JMultiText; on reading, the text is escaped again before
 * it goes into the node's config map.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.util.StringUtil;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class JEscapedLiteralAspect implements ConfigAspectSerializer
{

  @Override
  public boolean supports(ConfKey config)
  {
    return Key.DOUBLE_ESCAPED.contains(config.name);
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent)
  {
    // Text that is blank after unescaping is skipped, so empty templates or bean settings produce
    // no field.
    Optional.of(value)
      .map(StringUtil::optionalLiteral2String)
      .filter(text -> !text.isBlank())
      .flatMap(new JMultiText()::toJson)
      .ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json)
  {
    new JMultiText()
      .toValue(json)
      .map(StringUtil::string2Literal)
      .ifPresent(text -> new ConfigMap(config.node).write(Map.of(config.name, text)));
  }
  
  /**
   * These are matched by name on any node; for EMail nodes the bean config key is taken first by
   * JEMailAspects.
   */
  private interface Key {
    List<String> DOUBLE_ESCAPED = List.of(
      Aspects.TEMPLATE,
      Aspects.OUTER_BEAN,
      Aspects.BEAN_CONFIG,
      Aspects.EVENT_BEAN_EVENT_ID_CONFIG,
      Aspects.EVENT_BEAN_CLASS,
      Aspects.EVENT_BEAN_CONFIG);
  }

}

/*
 * Turns the outgoing-links aspect, stored as a sequence of escaped literals, into a JSON array
 * with one JMultiText entry per link, and back again.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.ArrayWriter;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JArray;
import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;
import ch.veltavan.ivy.process.io.config.aspects.ConfigMap;
import ch.veltavan.util.StringUtil;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class JEscapedLiteralsAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    return Aspects.OUT_LINKS.equals(config.name);
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent) {
    // The stored value is split into a vector of plain strings, one per link.
    var links = StringUtil.literalSequence2StringVector(value);
    var jLinks = new ArrayWriter();
    // Links for which JMultiText returns no value are dropped; the rest keep their order.
    links.stream().map(new JMultiText()::toJson)
      .filter(Optional::isPresent).map(Optional::get)
      .forEachOrdered(jLinks::add);
    
    jLinks.getJson().ifPresent(parent.field(config.name)::write);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode jLinks) {
    // An empty list writes nothing, leaving any stored links in place. Otherwise the list is
    // joined back into one literal sequence, and a null result is also skipped.
    List<String> links = JArray.asList(jLinks, new JMultiText()::toValue);
    if (!links.isEmpty() ) {
      var aspectVal = StringUtil.stringVector2LiteralSequence(links);
      Optional.ofNullable(aspectVal).ifPresent(text -> 
        new ConfigMap(config.node).write(Map.of(config.name, text)));
    }
  }
}

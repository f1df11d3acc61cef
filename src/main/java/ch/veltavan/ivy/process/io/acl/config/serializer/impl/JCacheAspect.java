/*
 * Serializes the cache settings of cachable elements under a "cache" field, reading and writing
 * the node's typed cache config rather than the raw aspect text.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JCacheConfig;
import ch.veltavan.ivy.process.model.element.Cachable;

import com.fasterxml.jackson.databind.JsonNode;

public class JCacheAspect implements ConfigAspectSerializer {

  @Override
  public boolean supports(ConfKey config) {
    if ("cache".equals(config.name) && config.node instanceof Cachable) {
      return true;
    }
    return false;
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json) {
    new JCacheConfig().toValue(json).ifPresent(((Cachable)config.node)::setCacheConfig);
  }

  @Override
  public void toJson(ConfKey config, String aspect, NodeWriter parent) {
    // The raw aspect string is not used because the value comes from the node; an empty result
    // from JCacheConfig leaves the field out.
    var cache = ((Cachable)config.node).getCacheConfig();
    var nodeCache = new JCacheConfig().toJson(cache);
    nodeCache.ifPresent(parent.field("cache")::write);
  }

}

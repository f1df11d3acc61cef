/*
 * Converts a cache setting to and from a JSON object holding the mode and scope as enum constant
 * names, plus optional group and entry objects. Each of those objects stores a name expression, an
 * invalidation constant name and a time expression. Reading tolerates missing or unknown values by
 * falling back to defaults: DO_NOT_CACHE, APPLICATION, Invalidation.NONE,
 * IvyScriptExpression.EMPTY and CacheArtifact.EMPTY. Because constants are stored through name()
 * and read back with Enum.valueOf, renaming a constant changes what the JSON contains and what
 * older JSON can be read.
 */
package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.model.element.activity.value.CacheArtifact;
import ch.veltavan.ivy.process.model.element.activity.value.CacheConfig;
import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Objects;
import java.util.Optional;

public class JCacheConfig implements JsonValueObjectAdapter<CacheConfig>
{
  private interface Key
  {
    String MODE = "mode";
    String SCOPE = "scope";
    String GROUP = "group";
    String ENTRY = "entry";

    String NAME = "name";
    String INVALIDATION = "invalidation";
    String TIME = "time";
  }

  /**
   * Shared factory for the JSON nodes built in toJson.
   */
  private static final JsonNodeFactory factory = JsonNodeFactory.instance;

  public Optional<CacheConfig> toValue(JsonNode json)
  {
    if (json == null || !json.isObject())
    {
      return Optional.empty();
    }
    // A missing or unrecognised mode or scope falls back to its default rather than rejecting the
    // whole object.
    var mode = valueOf(CacheConfig.Mode.class, json.get(Key.MODE))
            .orElse(CacheConfig.Mode.DO_NOT_CACHE);
    var scope = valueOf(CacheConfig.Scope.class, json.get(Key.SCOPE))
            .orElse(CacheConfig.Scope.APPLICATION);
    var group = artifact(json.get(Key.GROUP));
    var entry = artifact(json.get(Key.ENTRY));
    return Optional.of(new CacheConfig(mode, scope, group, entry));
  }

  /**
   * Looks up the constant by its exact name from the node's text. For example "do_not_cache" fails
   * the lookup and gives empty, and a missing node also gives empty.
   */
  private static <T extends Enum<T>> Optional<T> valueOf(Class<T> enumType, JsonNode val)
  {
    if (val == null)
    {
      return Optional.empty();
    }
    try
    {
      // Enum.valueOf throws IllegalArgumentException for an unknown name, which is caught below
      // and turned into empty.
      return Optional.of(Enum.valueOf(enumType, val.asText()));
    }
    catch (IllegalArgumentException ex)
    {
      // exit
    }
    return Optional.empty();
  }

  @Override
  public Optional<JsonNode> toJson(CacheConfig cache)
  {
    if (cache == null)
    {
      return Optional.empty();
    }
    var map = factory.objectNode();
    // getMode() and getScope() must not be null, since name() is called on them directly.
    map.put(Key.MODE, cache.getMode().name());
    map.put(Key.SCOPE, cache.getScope().name());
    CacheArtifact group = cache.getGroup();
    // An EMPTY artifact is left out of the JSON, and reading a missing group or entry yields EMPTY
    // again, so the value round-trips.
    if (!Objects.equals(CacheArtifact.EMPTY, group))
    {
      artifact(group, map.putObject(Key.GROUP));
    }
    CacheArtifact entry = cache.getEntry();
    if (!Objects.equals(CacheArtifact.EMPTY, entry))
    {
      artifact(entry, map.putObject(Key.ENTRY));
    }
    return Optional.of(map);
  }

  /**
   * Fills the child object already placed in the map; name and time are stored as raw expression
   * text.
   */
  private static void artifact(CacheArtifact art, ObjectNode json)
  {
    json.put(Key.NAME, art.getName().getRawExpression());
    json.put(Key.INVALIDATION, art.getInvalidation().name());
    json.put(Key.TIME, art.getInvalidationTime().getRawExpression());
  }

  /**
   * Anything that is not an object reads as EMPTY; inside an object, missing fields fall back to
   * EMPTY expressions and Invalidation.NONE.
   */
  private static CacheArtifact artifact(JsonNode json)
  {
    if (json == null || !json.isObject())
    {
      return CacheArtifact.EMPTY;
    }
    var name = expression(json.get(Key.NAME));
    var time = expression(json.get(Key.TIME));
    var invalidate = valueOf(CacheArtifact.Invalidation.class, json.get(Key.INVALIDATION))
    .orElse(CacheArtifact.Invalidation.NONE);
    return new CacheArtifact(name, invalidate, time);
  }

  /**
   * A missing node gives EMPTY; for any present node, its asText() value becomes the expression.
   */
  private static IvyScriptExpression expression(JsonNode json)
  {
    return Optional.ofNullable(json)
            .map(JsonNode::asText)
            .map(IvyScriptExpression::new)
            .orElse(IvyScriptExpression.EMPTY);
  }

}

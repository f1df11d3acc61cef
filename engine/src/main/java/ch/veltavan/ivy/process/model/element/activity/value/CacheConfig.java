/*
 * Parses and formats the cache settings of an element as property text; the two CacheArtifact
 * parts read and write their own prefixed keys in the same property map.
 */
package ch.veltavan.ivy.process.model.element.activity.value;

import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import java.util.LinkedHashMap;

/**
 * How an element caches its result. Raw text: the properties <code>mode</code>,
 * <code>scope</code>, and <code>name</code>, <code>invalidation</code>, <code>time</code> of
 * <code>group.</code> and <code>entry.</code>.
 */
public record CacheConfig(Mode mode, Scope scope, CacheArtifact group, CacheArtifact entry)
{
  public enum Mode
  {
    DO_NOT_CACHE, CACHE, INVALIDATE_CACHE
  }

  public enum Scope
  {
    SESSION, APPLICATION
  }

  public Mode getMode()
  {
    return mode;
  }

  public Scope getScope()
  {
    return scope;
  }

  public CacheArtifact getGroup()
  {
    return group;
  }

  public CacheArtifact getEntry()
  {
    return entry;
  }

  public static CacheConfig parse(String raw)
  {
    var props = PropertyBasedValueObject.parse(raw);
    // DO_NOT_CACHE and APPLICATION are the fallbacks passed to valueOf for mode and scope.
    return new CacheConfig(PropertyBasedValueObject.valueOf(Mode.DO_NOT_CACHE, props.get("mode")),
            PropertyBasedValueObject.valueOf(Scope.APPLICATION, props.get("scope")), CacheArtifact.read(props, "group"), CacheArtifact.read(props, "entry"));
  }

  public String toRaw()
  {
    // Insertion order fixes the output order: mode and scope are always written, then group and
    // entry keys only when they are not EMPTY.
    var props = new LinkedHashMap<String, String>();
    props.put("mode", mode.name());
    props.put("scope", scope.name());
    group.write(props, "group");
    entry.write(props, "entry");
    return PropertyBasedValueObject.format(props);
  }
}

/*
 * A cached group or entry stored as three prefixed properties inside the properties of a
 * CacheConfig, which calls read and write with the prefix group or entry.
 */
package ch.veltavan.ivy.process.model.element.activity.value;

import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import java.util.Map;

/**
 * A cached group or entry: its name and when it becomes invalid.
 */
public record CacheArtifact(IvyScriptExpression name, Invalidation invalidation, IvyScriptExpression invalidationTime)
{
  public static final CacheArtifact EMPTY = new CacheArtifact(IvyScriptExpression.EMPTY, Invalidation.NONE, IvyScriptExpression.EMPTY);

  public enum Invalidation
  {
    NONE, LIFETIME, FIXED_TIME
  }

  public IvyScriptExpression getName()
  {
    return name;
  }

  public Invalidation getInvalidation()
  {
    return invalidation;
  }

  public IvyScriptExpression getInvalidationTime()
  {
    return invalidationTime;
  }

  static CacheArtifact read(Map<String, String> props, String prefix)
  {
    // A missing name or time reads as empty and NONE is the fallback passed to valueOf for the
    // invalidation; e.g. with prefix entry the keys are entry.name, entry.invalidation and
    // entry.time.
    return new CacheArtifact(new IvyScriptExpression(props.getOrDefault(prefix + ".name", "")),
            PropertyBasedValueObject.valueOf(Invalidation.NONE, props.get(prefix + ".invalidation")),
            new IvyScriptExpression(props.getOrDefault(prefix + ".time", "")));
  }

  void write(Map<String, String> props, String prefix)
  {
    // An artifact equal to EMPTY writes no keys at all, so an unset artifact leaves no trace in
    // the text; record equality compares all three parts.
    if (!EMPTY.equals(this))
    {
      props.put(prefix + ".name", name.getRawExpression());
      props.put(prefix + ".invalidation", invalidation.name());
      props.put(prefix + ".time", invalidationTime.getRawExpression());
    }
  }
}

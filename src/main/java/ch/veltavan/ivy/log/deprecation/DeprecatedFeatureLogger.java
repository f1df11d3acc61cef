package ch.veltavan.ivy.log.deprecation;

import ch.veltavan.log.Logger;
import ch.veltavan.util.collections.ConcurrentHashSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.log4j.Level;

/**
 * Logger to log deprecated features.
 */
public final class DeprecatedFeatureLogger
{
  private static final Logger LOGGER = Logger.getLogger("ch.veltavan.ivy.deprecation.feature");

  /**
   * Shared by all instances, so each feature/instance pair is warned at most once until reset()
   * clears it.
   */
  private static final ConcurrentHashSet<FeatureInstance> featureInstances = new ConcurrentHashSet<>();

  private final FeatureInstance featureInstance;
  /**
   * Builder state, read only when the warning is written. It does not take part in deduplication.
   */
  private String message;
  private boolean forRemoval;

  /**
   * Creates a new logger for a deprecated feature.
   * @param feature the feature that is deprecated
   * @param instance the instance of the feature that is deprecated (e.g. point to business process / class / etc.)
   */
  public DeprecatedFeatureLogger(String feature, String instance)
  {
    this.featureInstance = new FeatureInstance(feature, instance);
  }

  /**
   * Marks an deprecated feature as to be removed in a future version.
   * @return this
   */
  public DeprecatedFeatureLogger forRemoval()
  {
    this.forRemoval = true;
    return this;
  }

  /**
   * Adds an additional message to this log entry.
   * @param message the additional message
   * @return this
   */
  public DeprecatedFeatureLogger message(String message)
  {
    this.message = message;
    return this;
  }

  /**
   * Logs the deprecated feature.
   * If the feature instance was already logged, it is not logged a second time.
   */
  @SuppressWarnings("hiding")
  public void log()
  {
    if (shouldLog())
    {
      doLog();
    }
  }

  /**
   * The level is checked before add(), so a pair is not marked as logged while WARN is disabled.
   * It can still be logged once WARN is enabled. add() returns false for a pair already seen.
   */
  private boolean shouldLog()
  {
    // Check if log level is enabled and this feature instance has not already been logged.
    if (LOGGER.isEnabledFor(Level.WARN) && featureInstances.add(featureInstance))
    {
      return true;
    }
    return false;
  }

  /**
   * Feature "F", instance "P", forRemoval and message "m" give "P is using the deprecated F. This
   * feature will be removed in a future version. m."
   */
  private void doLog()
  {
    StringBuilder log = new StringBuilder();
    log.append(featureInstance.instance);
    log.append(" is using the deprecated ");
    log.append(featureInstance.feature);
    log.append('.');

    if (forRemoval)
    {
      log.append(" This feature will be removed in a future version.");
    }

    // A blank message is skipped. A message ending in '.' gets a second period.
    if (StringUtils.isNotBlank(message))
    {
      log.append(' ');
      log.append(message);
      log.append('.');
    }

    LOGGER.warn(log);
  }

  /**
   * Deduplication key. Only feature and instance count, so a later log() with another message for
   * the same pair is dropped.
   */
  private static final class FeatureInstance
  {
    private final String feature;
    private final String instance;

    private FeatureInstance(String feature, String instance)
    {
      this.feature = feature;
      this.instance = instance;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }

      if (obj == null || obj.getClass() != FeatureInstance.class)
      {
        return false;
      }

      FeatureInstance other = (FeatureInstance) obj;
      // EqualsBuilder treats two nulls as equal, so null feature or instance values still form
      // valid keys.
      return new EqualsBuilder().append(feature, other.feature).append(instance, other.instance).isEquals();
    }

    @Override
    public int hashCode()
    {
      return new HashCodeBuilder().append(feature).append(instance).toHashCode();
    }
  }

  /**
   * Resets all already logged deprecated features.<br/>
   * This deletes the deprecation cache.
   */
  public static void reset()
  {
    // After this, every pair logs again on its next log() call.
    featureInstances.clear();
  }

}

package ch.veltavan.ivy.process.model.element;

import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.activity.value.CacheConfig;

/**
 * An element that can cache its result, configured in the aspect <code>cache</code>.
 */
public interface Cachable extends RawAspects
{
  default CacheConfig getCacheConfig()
  {
    return CacheConfig.parse(getRawAspect("cache"));
  }

  default void setCacheConfig(CacheConfig cache)
  {
    setAspect("cache", cache.toRaw());
  }
}

package ch.veltavan.ivy.log.deprecation;

/**
 * The central logger to log deprecated methods or API.
 */
@SuppressWarnings("javadoc")
public final class DeprecationLogger
{

  /**
   * Creates a {@link DeprecatedFeatureLogger} for deprecated features.
   * @param feature the feature that is deprecated
   * @param instance reference to the feature that is deprecated
   * @return the deprecated feature logger
   */
  public static DeprecatedFeatureLogger deprecatedFeature(String feature, String instance)
  {
    // Returns a new builder on every call. Nothing is logged until log(), and repeats are
    // suppressed by the builder's static cache.
    return new DeprecatedFeatureLogger(feature, instance);
  }

  /**
   * Creates a {@link DeprecatedMethodLogger} for deprecated methods.
   * @param deprecatedClass the class that declares the deprecated method
   * @param methodSignature the signature that is deprecated
   * @return the deprecated method logger
   */
  public static DeprecatedMethodLogger deprecatedMethod(Class<?> deprecatedClass, String methodSignature)
  {
    // Builders are cheap. Creating one per call does not repeat warnings, because deduplication is
    // static.
    return new DeprecatedMethodLogger(deprecatedClass, methodSignature);
  }

  private DeprecationLogger()
  {
    // prevent instantiation
  }
}

package ch.veltavan.ivy.engine.rest.service;

import ch.veltavan.ivy.extension.IIvyExtensionPointManager;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>A service provider interface to register REST resources which 
 * should be available for applications.</p>
 * 
 * <p>If no Rest Resource Provider is registered the result will be empty.</p> 
 */
public interface RestResourcesProvider
{

  /**
   * Resources to register at this context
   * @return to be registered
   */
  default Set<Class<?>> securityContext(Context context) {
    // Default lets a provider contribute only to the application context. The context argument is
    // unused here.
    return Set.of();
  }

  /**
   * Resources to register at the application context
   * @return to be registered
   */
  default Set<Class<?>> appContext() {
    return Set.of();
  }

  /**
   * Merges all providers into one set, so a class returned by several providers is registered
   * once. Iteration order is not defined.
   */
  public static Set<Class<?>> allForSecurityContext(Context context) {
    return stream()
      .flatMap(provider -> provider.securityContext(context).stream())
      .collect(Collectors.toSet());
  }

  public static Set<Class<?>> allForAppContext() {
    return stream()
      .flatMap(provider -> provider.appContext().stream())
      .collect(Collectors.toSet());
  }

  /**
   * Looks the providers up anew on every call; nothing is cached here.
   */
  private static Stream<RestResourcesProvider> stream() {
    return IIvyExtensionPointManager.instance()
            .getExtensions(RestResourcesProvider.class).stream();
  }
}

/*
 * Finds the implementations of an extension point through java.util.ServiceLoader: instance()
 * returns a new anonymous manager on each call, and each getExtensions call loads and instantiates
 * the providers anew, in ServiceLoader order.
 */
package ch.veltavan.ivy.extension;

import java.util.List;
import java.util.ServiceLoader;

/**
 * Gives the implementations registered for an extension point (META-INF/services).
 */
public interface IIvyExtensionPointManager
{
  static IIvyExtensionPointManager instance()
  {
    return new IIvyExtensionPointManager()
    {
      @Override
      public <T> List<T> getExtensions(Class<T> extensionPoint)
      {
        return ServiceLoader.load(extensionPoint).stream().map(ServiceLoader.Provider::get).toList();
      }
    };
  }

  <T> List<T> getExtensions(Class<T> extensionPoint);
}

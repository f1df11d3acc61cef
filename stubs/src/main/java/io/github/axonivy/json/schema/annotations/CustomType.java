// Stand-in for the json-schema annotation: the type a property shows in the schema instead of its own.
package io.github.axonivy.json.schema.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CustomType
{
  Class<?> value();
}

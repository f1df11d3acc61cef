// Stand-in for the json-schema annotation: example values a property shows in the schema.
package io.github.axonivy.json.schema.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Examples
{
  String[] value();
}

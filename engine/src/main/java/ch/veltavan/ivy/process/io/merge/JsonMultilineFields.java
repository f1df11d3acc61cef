package ch.veltavan.ivy.process.io.merge;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JMultiText;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Names the text fields of a JSON object that are written as {@link JMultiText}: one string a line.
 */
public class JsonMultilineFields
{
  private final Set<String> fields = new HashSet<>();

  public JsonMultilineFields field(String name)
  {
    fields.add(name);
    return this;
  }

  public ObjectNode split(ObjectNode json)
  {
    for (var field : fields)
    {
      if (json.path(field).isTextual())
      {
        new JMultiText().toJson(json.get(field).asText()).ifPresent(lines -> json.set(field, lines));
      }
    }
    return json;
  }

  public ObjectNode merge(ObjectNode json)
  {
    for (var field : fields)
    {
      new JMultiText().toValue(json.get(field)).ifPresent(text -> json.put(field, text));
    }
    return json;
  }
}

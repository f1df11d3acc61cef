package ch.veltavan.ivy.process.io.acl.config.serializer;

import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.model.NodeElement;

import com.fasterxml.jackson.databind.JsonNode;

public interface ConfigAspectSerializer
{

  /**
   * Identifies one aspect of one process element; serializers choose on both the element type and
   * the aspect name.
   */
  static class ConfKey
  {
    public final NodeElement node;
    public final String name;

    public ConfKey(NodeElement node, String name)
    {
      this.node = node;
      this.name = name;
    }
  }

  boolean supports(ConfKey config);

  /**
   * Should add the {@link ConfKey} as Json node representation to the parent.
   */
  void toJson(ConfKey config, String rawAspect, NodeWriter parent);

  /**
   * This allows value based converter ignore the aspect implementation
   * 
   * @param config - key to add to parent json
   * @param aspectImpl - the object represented the json value
   * @param parent - the json node
   */
  default void toJson(ConfKey config, Object aspectImpl, NodeWriter parent)
  {
    // Only String aspect values are forwarded; any other object writes nothing unless a serializer
    // overrides this overload.
    if (aspectImpl instanceof String text)
    {
      toJson(config, text, parent);
    }
  }

  /**
   * Should take the json value and add the value settings to the {@link ConfKey}.
   */
  void fromJson(ConfKey config, JsonNode confValue);

}

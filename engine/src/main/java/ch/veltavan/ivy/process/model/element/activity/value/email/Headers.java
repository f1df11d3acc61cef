/*
 * Holds the mail header fields; HeaderFields.rawName gives the property key EMail uses for each.
 */
package ch.veltavan.ivy.process.model.element.activity.value.email;

import ch.veltavan.ivy.process.model.element.value.MacroExpression;

import java.util.EnumMap;
import java.util.Map;

/**
 * The header fields of a mail, each a macro.
 */
public class Headers
{
  public enum HeaderFields
  {
    FROM("from"), REPLY_TO("replyTo"), TO("to"), CC("cc"), BCC("bcc"), SUBJECT("subject");

    private final String rawName;

    HeaderFields(String rawName)
    {
      this.rawName = rawName;
    }

    public String rawName()
    {
      return rawName;
    }
  }

  private final Map<HeaderFields, MacroExpression> fields = new EnumMap<>(HeaderFields.class);

  public Headers(Map<HeaderFields, MacroExpression> fields)
  {
    // Copies the given entries, so later changes to the caller's map don't reach this object;
    // EnumMap keeps declaration order.
    this.fields.putAll(fields);
  }

  public Map<HeaderFields, MacroExpression> asMap()
  {
    // Returns the internal map itself, not a copy.
    return fields;
  }

  public boolean isEmpty()
  {
    return fields.isEmpty();
  }
}

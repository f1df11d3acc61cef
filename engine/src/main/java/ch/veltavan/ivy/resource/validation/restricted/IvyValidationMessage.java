package ch.veltavan.ivy.resource.validation.restricted;

import java.util.Map;

/**
 * A message of validating a resource, with attributes that locate it (e.g. <code>yaml</code>: the
 * path of the YAML node).
 */
public class IvyValidationMessage {

  public enum Severity {
    INFO, WARNING, ERROR
  }

  private final Severity severity;
  private final String message;
  private final Map<String, Object> attributes;

  public IvyValidationMessage(Severity severity, String message, Map<String, Object> attributes) {
    this.severity = severity;
    this.message = message;
    this.attributes = attributes;
  }

  public Severity getSeverity() {
    return severity;
  }

  public String getMessage() {
    return message;
  }

  /**
   * @return the attribute's value, or null
   */
  public Object getAttribute(String name) {
    return attributes.get(name);
  }

}

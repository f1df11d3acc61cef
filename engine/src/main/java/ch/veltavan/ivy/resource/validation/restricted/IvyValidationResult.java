package ch.veltavan.ivy.resource.validation.restricted;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Collects the messages of validating a resource.
 */
public class IvyValidationResult {

  private final List<IvyValidationMessage> messages = new ArrayList<>();

  private IvyValidationResult() {
  }

  /**
   * @param resource the validated resource and {@code parent} a result that this one belongs to (or
   *          null): both only name what is validated, the result keeps its messages alone
   */
  public static IvyValidationResult create(IResource resource, IvyValidationResult parent) {
    return new IvyValidationResult();
  }

  public void add(IvyValidationMessage message) {
    messages.add(message);
  }

  public List<IvyValidationMessage> getValidationMessages() {
    return messages;
  }

}

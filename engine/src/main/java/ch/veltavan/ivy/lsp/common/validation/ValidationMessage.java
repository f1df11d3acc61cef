package ch.veltavan.ivy.lsp.common.validation;

import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;

/**
 * An Ivy validation message with the path of the element it concerns, in the editor's terms.
 */
public interface ValidationMessage {

  IvyValidationMessage ivyValidationMessage();

  String path();

  default ValidationResult toValidationResult() {
    var message = ivyValidationMessage();
    return new ValidationResult(path(), message.getMessage(), message.getSeverity());
  }

}

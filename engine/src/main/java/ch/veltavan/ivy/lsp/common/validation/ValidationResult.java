package ch.veltavan.ivy.lsp.common.validation;

import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage.Severity;

/**
 * A validation message as an editor shows it: at the path of the element it concerns.
 */
public record ValidationResult(String path, String message, Severity severity) {

}

package ch.veltavan.ivy.lsp.common.validation;

import java.util.List;

/**
 * Validates the file an editor selected.
 */
public interface Validator<S> {

  List<ValidationResult> validate(S selection);

}

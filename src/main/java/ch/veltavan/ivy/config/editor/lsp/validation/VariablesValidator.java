/*
 * Runs the variables validator over the config held by an editor selection and turns what it
 * reports into editor validation results. The validator writes its messages into a shared result
 * object, which is then read once the run completes. If validation throws, the error is logged
 * with the selection's file, app and pmv, and an empty list is returned instead of propagating.
 */
package ch.veltavan.ivy.config.editor.lsp.validation;

import ch.veltavan.ivy.config.editor.lsp.VariablesSelection;
import ch.veltavan.ivy.lsp.common.validation.ValidationResult;
import ch.veltavan.ivy.lsp.common.validation.Validator;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationResult;
import ch.veltavan.ivy.vars.datamodel.IVariableConfig;
import ch.veltavan.ivy.vars.validation.VariableValidator;
import ch.veltavan.log.Logger;

import java.util.List;
import java.util.Optional;

public class VariablesValidator implements Validator<VariablesSelection> {

  private static final Logger LOGGER = Logger.getPackageLogger(VariablesValidator.class);

  @Override
  public List<ValidationResult> validate(VariablesSelection selection) {
    Optional<IVariableConfig> optionalConfigFile = selection.rdm();
    // Without a parsed config there is nothing to validate, so no results are reported.
    if (optionalConfigFile.isEmpty()) {
      return List.of();
    }
    IVariableConfig rdm = optionalConfigFile.get();
    // Collector bound to the config's resource; the validator below fills it in place.
    var result = IvyValidationResult.create(rdm.getResource(), null);
    try {
      new VariableValidator().validate(rdm, result, null);
    } catch (Exception ex) {
      var context = selection.context();
      LOGGER.error("Could not validate content of file '{0}' in app '{1}' and pmv '{2}'", ex,
          context.getFile(), context.getApp(), context.getPmv());
      // Any messages gathered before the exception are discarded along with the collector.
      return List.of();
    }
    // Each collected message becomes exactly one result, in the collector's order.
    return result.getValidationMessages().stream()
        .map(message -> new VariablesValidationMessage(message).toValidationResult())
        .toList();
  }

}

/*
 * Adapts an IvyValidationMessage to the ValidationMessage interface by returning the wrapped
 * message unchanged and taking its path from the message's "yaml" attribute.
 */
package ch.veltavan.ivy.config.editor.lsp.validation;

import ch.veltavan.ivy.lsp.common.validation.ValidationMessage;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;

public class VariablesValidationMessage implements ValidationMessage {

  private IvyValidationMessage message;

  public VariablesValidationMessage(IvyValidationMessage message) {
    this.message = message;
  }

  @Override
  public IvyValidationMessage ivyValidationMessage() {
    return message;
  }

  @Override
  public String path() {
    // The path is the string form of whatever object the "yaml" attribute holds.
    return message.getAttribute("yaml").toString();
  }

}

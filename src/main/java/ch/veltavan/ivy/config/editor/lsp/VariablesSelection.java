/*
 * Resolves an editor file context to the variable config model of that file within its project.
 * The base class drives the lookup and calls findRdm with the resolved process model version.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.lsp.common.protocol.FileSelectionImpl;
import ch.veltavan.ivy.lsp.websocket.error.LspError;
import ch.veltavan.ivy.vars.datamodel.IVariableConfig;
import ch.veltavan.ivy.vars.datamodel.IVariableConfigManager;

import org.eclipse.core.resources.IResource;

public class VariablesSelection extends FileSelectionImpl<VariablesEditorDataContext, IVariableConfig> {

  private VariablesSelection(VariablesEditorDataContext context) {
    super(context);
  }

  /**
   * Any failure while building the selection is rethrown as an LSP response error, so the client
   * gets an error reply instead of a raw exception.
   */
  public static VariablesSelection of(VariablesEditorDataContext context) {
    try {
      return new VariablesSelection(context);
    } catch (Exception ex) {
      throw LspError.toLspResponseErrorException(ex);
    }
  }

  @Override
  protected IVariableConfig findRdm(IProcessModelVersion processModelVersion, VariablesEditorDataContext selectContext) {
    // The file path is resolved relative to the project.
    IResource file = processModelVersion.getProject().findMember(selectContext.getFile());
    // Returns the resource data model from the edit data model of the file; the editor reads and
    // writes through that model.
    return IVariableConfigManager.instance().getEditDataModelFor(file).getResourceDataModel();
  }

}

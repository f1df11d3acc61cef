/*
 * Static helpers that move data between a selection and its variable config: reading the text,
 * writing it back, and collecting variables from required projects.
 */
package ch.veltavan.ivy.config.editor.lsp.impl;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.ProcessModelVersionRelation;
import ch.veltavan.ivy.config.editor.lsp.VariablesData;
import ch.veltavan.ivy.config.editor.lsp.VariablesEditorDataContext;
import ch.veltavan.ivy.config.editor.lsp.VariablesSelection;
import ch.veltavan.ivy.vars.datamodel.IVariableConfig;
import ch.veltavan.ivy.vars.restricted.ProjectVarNode;

import java.util.List;
import java.util.Optional;

public class VariablesDataIO {

  public static VariablesData supplyData(VariablesSelection selection) {
    var optionalConfigFile = selection.rdm();
    // No resolved config yields the shared UNDEFINED value instead of an error.
    if (optionalConfigFile.isEmpty()) {
      return VariablesData.UNDEFINED;
    }
    var configFile = optionalConfigFile.get();
    var context = (VariablesEditorDataContext) selection.context();
    return new VariablesData(context, configFile.content());
  }

  public static void supplySaveData(VariablesSelection selection, String data, boolean directSave) {
    var optionalConfigFile = selection.rdm();
    // Without a config there is nothing to update, so the text is dropped silently.
    if (optionalConfigFile.isEmpty()) {
      return;
    }
    var configFile = optionalConfigFile.get();
    configFile.content(data);
    // The new text is always set on the model, but it is persisted only on a direct save.
    if (directSave) {
      configFile.save();
    }
  }

  public static ProjectVarNode overwritables(VariablesSelection selection) {
    Optional<IProcessModelVersion> pmv = selection.pmv();
    if (pmv.isEmpty()) {
      return new ProjectVarNode();
    }
    // Each version related as REQUIRED contributes its variable tree; merging into one fresh root
    // gives a single tree of variables known from those projects.
    List<IProcessModelVersion> requireds = pmv.get().getAllRelatedProcessModelVersions(ProcessModelVersionRelation.REQUIRED);
    ProjectVarNode root = new ProjectVarNode();
    for (IProcessModelVersion required : requireds) {
      root.merge(IVariableConfig.of(required).rootNode());
    }
    return root;
  }

}

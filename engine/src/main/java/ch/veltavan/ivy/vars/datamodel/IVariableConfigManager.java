package ch.veltavan.ivy.vars.datamodel;

import java.nio.file.Path;

import org.eclipse.core.resources.IResource;

/**
 * Gives the model of a variables file.
 */
public interface IVariableConfigManager {

  static IVariableConfigManager instance() {
    return file -> new EditDataModel(file == null ? null : VariableConfig.of(Path.of(file.getLocationURI())));
  }

  /**
   * @param file null for a file that does not exist: its model has no variable config
   */
  EditDataModel getEditDataModelFor(IResource file);

  record EditDataModel(IVariableConfig getResourceDataModel) {
  }

}

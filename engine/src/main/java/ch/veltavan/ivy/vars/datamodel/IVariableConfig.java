package ch.veltavan.ivy.vars.datamodel;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.vars.restricted.ProjectVarNode;

import org.eclipse.core.resources.IResource;

/**
 * The model of a project's variables file <code>config/variables.yaml</code>: its content, changed
 * in the model until {@link #save()} writes it to the file.
 */
public interface IVariableConfig {

  String PATH = "config/variables.yaml";

  /**
   * @return the model of the project's variables file (empty content if it has none)
   */
  static IVariableConfig of(IProcessModelVersion pmv) {
    return VariableConfig.of(pmv.getProjectDirectory().resolve(PATH));
  }

  IResource getResource();

  String content();

  void content(String content);

  void save();

  /**
   * @return the variables below the key <code>Variables</code> as tree (empty if the content is no
   *         valid YAML)
   */
  ProjectVarNode rootNode();

}

/*
 * Holds one variables file's raw text together with its file context and help link, as returned to
 * the editor.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.Advisor;
import ch.veltavan.ivy.lsp.common.protocol.FileData;
import ch.veltavan.ivy.lsp.common.protocol.HelpUrlAware;

public class VariablesData extends FileData<VariablesEditorDataContext> implements HelpUrlAware {

  /**
   * Computed once when the class loads, from the designer guide base URL with the variables page
   * appended.
   */
  private static final String HELP_URL = Advisor.instance().designerGuideUrl() + "configuration/variables.html";

  /**
   * Empty context and empty text; returned when no config file can be resolved for a selection.
   */
  public static final VariablesData UNDEFINED = new VariablesData(VariablesEditorDataContext.UNDEFINED, "");

  private final String data;
  private final String helpUrl = HELP_URL;

  public VariablesData(VariablesEditorDataContext context, String data) {
    super(context);
    this.data = data;
  }

  public String getData() {
    return data;
  }

  @Override
  public String getHelpUrl() {
    return helpUrl;
  }

}

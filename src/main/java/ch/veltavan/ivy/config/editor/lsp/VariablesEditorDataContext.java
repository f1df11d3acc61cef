/*
 * Identifies a variables file by app, pmv and file path strings; UNDEFINED uses empty strings for
 * all three.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.lsp.common.protocol.FileSelectionContext;

@SuppressWarnings("hiding")
public class VariablesEditorDataContext extends FileSelectionContext {

  public static final VariablesEditorDataContext UNDEFINED = new VariablesEditorDataContext("", "", "");

  public VariablesEditorDataContext(String app, String pmv, String file) {
    super(app, pmv, file);
  }

}

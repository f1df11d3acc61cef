/*
 * Save request carrying new file text plus the base flag saying whether to write it to disk
 * immediately.
 */
package ch.veltavan.ivy.config.editor.lsp;

import ch.veltavan.ivy.lsp.common.protocol.SaveDataArgs;

public class VariablesSaveDataArgs extends SaveDataArgs<VariablesEditorDataContext> {

  private final String data;

  public VariablesSaveDataArgs(VariablesEditorDataContext context, String data, boolean directSave) {
    super(context, directSave);
    this.data = data;
  }

  /**
   * Defaults directSave to false, so the text is only applied in memory.
   */
  public VariablesSaveDataArgs(VariablesEditorDataContext context, String data) {
    this(context, data, false);
  }

  public String getData() {
    return data;
  }

}

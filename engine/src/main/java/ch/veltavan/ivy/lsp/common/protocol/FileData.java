package ch.veltavan.ivy.lsp.common.protocol;

/**
 * The data of a file sent to an editor, with the context it was selected by (a field, as JSON-RPC
 * writes it).
 */
public abstract class FileData<C extends FileSelectionContext> {

  private final C context;

  protected FileData(C context) {
    this.context = context;
  }

}

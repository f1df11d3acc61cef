package ch.veltavan.ivy.lsp.common.protocol;

/**
 * Arguments of saving an editor's data: the file, and whether the file is written at once or only
 * its model is changed.
 */
public abstract class SaveDataArgs<C extends FileSelectionContext> {

  private final C context;
  private final boolean directSave;

  protected SaveDataArgs(C context, boolean directSave) {
    this.context = context;
    this.directSave = directSave;
  }

  public C getContext() {
    return context;
  }

  public boolean directSave() {
    return directSave;
  }

}

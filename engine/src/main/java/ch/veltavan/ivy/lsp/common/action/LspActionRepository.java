/*
 * Finds the action handler for one editor path and action kind among the registered
 * LspActionHandler extensions.
 */
package ch.veltavan.ivy.lsp.common.action;

import ch.veltavan.ivy.extension.IIvyExtensionPointManager;

import java.util.Optional;

/**
 * The registered {@link LspActionHandler action handlers} of an editor.
 */
public final class LspActionRepository {

  private final String lspPath;

  private LspActionRepository(String lspPath) {
    this.lspPath = lspPath;
  }

  public static LspActionRepository of(String lspPath) {
    return new LspActionRepository(lspPath);
  }

  /**
   * Handlers are loaded anew on every call. If several match both lspPath and kindId, the first in
   * load order wins; if none match, the result is empty.
   */
  public Optional<LspActionHandler> forKindId(String kindId) {
    return IIvyExtensionPointManager.instance().getExtensions(LspActionHandler.class).stream()
        .filter(handler -> handler.lspPath().equals(lspPath) && handler.kindId().equals(kindId))
        .findFirst();
  }

}

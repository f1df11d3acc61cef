package ch.veltavan.ivy.lsp.common.action;

/**
 * Runs an action that an editor asks for. Extension point: the host that loads the editors
 * registers its handlers.
 */
public interface LspActionHandler {

  /**
   * @return the path of the editor whose actions this handles, e.g. <code>/ivy-config-lsp</code>
   */
  String lspPath();

  /**
   * @return the id of the action kind that this handles
   */
  String kindId();

  void execute(ActionContext context);

}

package ch.veltavan.ivy.lsp.common.protocol;

/**
 * Data that names the help page of its editor.
 */
public interface HelpUrlAware {

  String getHelpUrl();

}

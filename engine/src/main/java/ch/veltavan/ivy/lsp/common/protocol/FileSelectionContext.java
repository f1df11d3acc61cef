package ch.veltavan.ivy.lsp.common.protocol;

/**
 * Names the file an editor works on: application, process model version and the file's path
 * relative to the project.
 */
public class FileSelectionContext {

  private final String app;
  private final String pmv;
  private final String file;

  public FileSelectionContext(String app, String pmv, String file) {
    this.app = app;
    this.pmv = pmv;
    this.file = file;
  }

  public String getApp() {
    return app;
  }

  public String getPmv() {
    return pmv;
  }

  public String getFile() {
    return file;
  }

}

package ch.veltavan.ivy.lsp.common.protocol;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.application.internal.DeployedApplications;

import java.util.Optional;

/**
 * Resolves a {@link FileSelectionContext}: the process model version named by app and pmv, and the
 * data model of the file in it.
 *
 * @param <R> the type of the file's data model
 */
public abstract class FileSelectionImpl<C extends FileSelectionContext, R> {

  private final C context;
  private final Optional<IProcessModelVersion> pmv;
  private final Optional<R> rdm;

  protected FileSelectionImpl(C context) {
    this.context = context;
    this.pmv = DeployedApplications.find(context.getApp(), context.getPmv());
    this.rdm = pmv.map(processModelVersion -> findRdm(processModelVersion, context));
  }

  /**
   * @return the data model of the selected file, or null if there is none
   */
  protected abstract R findRdm(IProcessModelVersion processModelVersion, C selectContext);

  public FileSelectionContext context() {
    return context;
  }

  public Optional<IProcessModelVersion> pmv() {
    return pmv;
  }

  public Optional<R> rdm() {
    return rdm;
  }

}

package ch.veltavan.ivy.webserver.internal.exception;

import org.apache.commons.lang3.exception.ExceptionUtils;

import ch.veltavan.ivy.bpm.error.BpmError;
import ch.veltavan.ivy.process.model.BaseElement;

/**
 * Finds the BPM error in the cause chain of an exception that reached the web server.
 */
public class BpmErrorAccessor
{
  private final BpmError error;

  public BpmErrorAccessor(Throwable exception)
  {
    var index = ExceptionUtils.indexOfType(exception, BpmError.class);
    error = index < 0 ? null : (BpmError) ExceptionUtils.getThrowableList(exception).get(index);
  }

  /**
   * @return the first BPM error in the cause chain, or null
   */
  public BpmError getError()
  {
    return error;
  }

  /**
   * @return the process element that threw the BPM error, or null
   */
  public BaseElement getErrorElement()
  {
    return error == null ? null : error.getErrorElement();
  }
}

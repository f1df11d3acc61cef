package ch.veltavan.ivy.bpm.error;

import java.time.LocalDateTime;
import java.util.Map;

import ch.veltavan.ivy.process.model.BaseElement;
import ch.veltavan.util.ExceptionUtil;
import ch.veltavan.util.GuidUtil;
import ch.veltavan.util.IIvyException;

/**
 * An error of the business process, thrown at a process element; its technical cause (if any) is
 * its cause.
 */
public class BpmError extends RuntimeException implements IIvyException
{
  private final String id = GuidUtil.generateID();
  private final LocalDateTime createdAt = LocalDateTime.now();
  private final Map<String, String> threadLocalValues = ExceptionUtil.currentThreadLocalValues();
  private final transient BaseElement errorElement;

  /**
   * @param errorElement the process element that threw the error, or null
   */
  public BpmError(String errorMessage, Throwable technicalCause, BaseElement errorElement)
  {
    super(errorMessage, technicalCause);
    this.errorElement = errorElement;
  }

  public String getErrorMessage()
  {
    return getMessage();
  }

  public Throwable getTechnicalCause()
  {
    return getCause();
  }

  public BaseElement getErrorElement()
  {
    return errorElement;
  }

  @Override
  public String getId()
  {
    return id;
  }

  @Override
  public LocalDateTime getCreatedAt()
  {
    return createdAt;
  }

  @Override
  public Map<String, String> getThreadLocalValues()
  {
    return threadLocalValues;
  }
}

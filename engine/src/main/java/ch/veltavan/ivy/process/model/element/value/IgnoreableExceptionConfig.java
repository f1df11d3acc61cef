/*
 * Immutable exception config that can also be ignored: parse reads the raw aspect text, the set
 * methods return changed copies, and toRaw writes it back.
 */
package ch.veltavan.ivy.process.model.element.value;

import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * An exception config whose error may be ignored. Its raw text: <code>&gt;&gt;</code> for ignored,
 * a PID for the handling error start, else a custom error code ("" for the element's default).
 */
public class IgnoreableExceptionConfig extends ExceptionConfig
{
  private static final String IGNORED = ">>";
  private final boolean ignored;

  private IgnoreableExceptionConfig(String target, ErrorCode errorCode, boolean ignored)
  {
    super(target, errorCode);
    this.ignored = ignored;
  }

  public static IgnoreableExceptionConfig createDefault(ErrorCode errorCode)
  {
    return new IgnoreableExceptionConfig(null, errorCode, false);
  }

  public IgnoreableExceptionConfig setIgnored(boolean ignore)
  {
    return new IgnoreableExceptionConfig(getTarget(), getErrorCode(), ignore);
  }

  public IgnoreableExceptionConfig setPID(String pid)
  {
    return new IgnoreableExceptionConfig(pid, getErrorCode(), ignored);
  }

  public boolean isIgnored()
  {
    return ignored;
  }

  public boolean hasExceptionStart()
  {
    // An ignored config has no handling start even if a target is set.
    return getTarget() != null && !ignored;
  }

  public static IgnoreableExceptionConfig parse(String raw, ErrorCode defaultCode)
  {
    // Checks run in order: >> means ignored, then a text ending in -f and digits (e.g. abc-f12) is
    // a PID target, then empty means the given default, else a custom code. raw must not be null.
    if (raw.equals(IGNORED))
    {
      return createDefault(defaultCode).setIgnored(true);
    }
    if (raw.matches(".+-f[0-9]+"))
    {
      return createDefault(defaultCode).setPID(raw);
    }
    return createDefault(raw.isEmpty() ? defaultCode : new ErrorCode(raw));
  }

  public String toRaw()
  {
    if (ignored)
    {
      return IGNORED;
    }
    if (getTarget() != null)
    {
      return getTarget();
    }
    // A qualified code is written as empty text, which parse turns back into the default it is
    // given.
    return ErrorCode.QUALIFIED_ERROR_CODES.contains(getErrorCode()) ? "" : getErrorCode().getRawCode();
  }
}

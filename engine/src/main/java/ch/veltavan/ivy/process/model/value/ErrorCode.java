/*
 * Wraps the text of a process error code and names the codes the engine raises itself, each of
 * them starting with ivy:.
 */
package ch.veltavan.ivy.process.model.value;

import java.util.List;

/**
 * The code of a process error, e.g. <code>shop:order:missing</code>.
 */
public record ErrorCode(String rawCode)
{
  public static final ErrorCode EMPTY = new ErrorCode("");
  public static final ErrorCode IVY_EXPIRY_INTERMEDIATE_EVENT = new ErrorCode("ivy:timeout:intermediate");
  public static final ErrorCode IVY_PROGRAM = new ErrorCode("ivy:error:program");
  public static final ErrorCode IVY_PROGRAM_TIMEOUT = new ErrorCode("ivy:timeout:program");
  public static final ErrorCode IVY_DATABASE = new ErrorCode("ivy:error:database");
  public static final ErrorCode IVY_EMAIL = new ErrorCode("ivy:error:email");
  public static final ErrorCode IVY_WEBSERVICE = new ErrorCode("ivy:error:webservice");
  public static final ErrorCode IVY_SECURITY = new ErrorCode("ivy:security:forbidden");

  /**
   * The codes the engine throws itself.
   */
  public static final List<ErrorCode> QUALIFIED_ERROR_CODES = List.of(IVY_EXPIRY_INTERMEDIATE_EVENT,
          IVY_PROGRAM, IVY_PROGRAM_TIMEOUT, IVY_DATABASE, IVY_EMAIL, IVY_WEBSERVICE, IVY_SECURITY);

  public String getRawCode()
  {
    return rawCode;
  }

  public boolean isEmpty()
  {
    // True only for a code with no characters, such as EMPTY; record equality also makes any other
    // ErrorCode built from empty text equal to EMPTY.
    return rawCode.isEmpty();
  }
}

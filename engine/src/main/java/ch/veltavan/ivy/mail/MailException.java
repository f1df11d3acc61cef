package ch.veltavan.ivy.mail;

/**
 * A mail that could not be sent, telling why: a bad address, a refused mail, or a server that
 * cannot be reached or refuses the credentials.
 */
public class MailException extends RuntimeException
{
  enum Problem
  {
    ADDRESS_FORMAT, SENDING, CONNECTION, AUTHENTICATION
  }

  private final Problem problem;

  MailException(Problem problem, String message, Throwable cause)
  {
    super(message, cause);
    this.problem = problem;
  }

  public boolean isAddressFormatProblem()
  {
    return problem == Problem.ADDRESS_FORMAT;
  }

  public boolean isSendingProblem()
  {
    return problem == Problem.SENDING;
  }

  public boolean isConnectionProblem()
  {
    return problem == Problem.CONNECTION;
  }

  public boolean isAuthenticationProblem()
  {
    return problem == Problem.AUTHENTICATION;
  }
}

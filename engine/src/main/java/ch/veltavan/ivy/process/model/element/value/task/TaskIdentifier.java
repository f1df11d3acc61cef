package ch.veltavan.ivy.process.model.element.value.task;

/**
 * Names one of the tasks an element creates, e.g. <code>TaskA</code>.
 */
public record TaskIdentifier(String rawIdentifier)
{
  /**
   * A task switch creates one task per outgoing link, named as the link.
   */
  public static TaskIdentifier createFromLinkName(String linkName)
  {
    return new TaskIdentifier(linkName);
  }

  public String getRawIdentifier()
  {
    return rawIdentifier;
  }
}

package ch.veltavan.ivy.notification.message;

/**
 * Renders the link to a {@link MessageResource} into a message, as the channel delivers it.
 */
public interface LinkRenderer
{
  /**
   * @param id the {@link MessageResource#id() id} of the resource
   */
  String render(String id);
}

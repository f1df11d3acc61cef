/*
 * Builds the link text that stands for a message resource, using its id.
 */
package ch.veltavan.ivy.notification.microsoft.teams.impl;

import ch.veltavan.ivy.notification.message.LinkRenderer;

public class MicrosoftTeamsLinkRenderer implements LinkRenderer {

  @Override
  public String render(String id) {
    // For id "abc" this returns "../hostedContents/abc/$value". The image's contentId is set from
    // the same resource id.
    return "../hostedContents/%s/$value".formatted(id);
  }
}

package ch.veltavan.ivy.microsoft.teams;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Microsoft Teams message.
 */
public record MicrosoftTeamsMessage(
        List<EntraId> receivers, String content, List<ObjectNode> hostedContents, BodyType contentType) {

  /** Microsoft Entra ID. */
  public record EntraId(String id) {}

  /**
   * Microsoft Teams message type. Can either be {@link #TEXT plain text} or {@link #HTML HTML}.
   */
  public enum BodyType {
    /** Plain text. */
    TEXT,
    /** HTML. */
    HTML;

    @Override
    public String toString() {
      // Maps TEXT to "text" and HTML to "html", the strings written into the chat message body.
      return this.name().toLowerCase();
    }
  }

  public static Builder create() {
    return new Builder();
  }

  /**
   * Build Microsoft Teams message.
   *
   * @see #create()
   */
  public static class Builder {
    /**
     * The JSON node factory used to create JSON nodes for the Microsoft Graph API.
     */
    private static final JsonNodeFactory JSON_NODE_FACTORY = JsonNodeFactory.instance;

    private List<EntraId> receivers = new ArrayList<>();
    /**
     * Content defaults to an empty string.
     */
    private String content = "";
    private List<ObjectNode> hostedContents = new ArrayList<>();
    /**
     * Stays null until textContent or htmlContent is called. The client calls toString on it when
     * sending, so one of them must be called first.
     */
    private BodyType contentType;

    /**
     * Add recipient of Microsoft Teams message.
     *
     * @param receiver Recipient of Microsoft Teams message.
     * @return Builder with Microsoft Teams recipient added.
     */
    public Builder receiver(EntraId receiver) {
      this.receivers.add(receiver);
      return this;
    }

    /**
     * Add recipients of Microsoft Teams message.
     *
     * @param receivers Recipients of Microsoft Teams message.
     * @return Builder with Microsoft Teams recipients added.
     */
    public Builder receivers(List<EntraId> receivers) {
      // Appends to any receivers already added. Duplicates are kept, so one receiver gets a
      // separate send per occurrence.
      this.receivers.addAll(receivers);
      return this;
    }

    /**
     * Set content of Microsoft Teams message. Set content type to plain text.
     *
     * @param content Content of Microsoft Teams message.
     * @return Builder with Microsoft Teams content set.
     */
    public Builder textContent(String content) {
      // Both content and type are overwritten. The last of textContent and htmlContent wins.
      this.content = content;
      this.contentType = BodyType.TEXT;
      return this;
    }

    /**
     * Set content of Microsoft Teams message. Set content type to HTML.
     *
     * @param content Content of Microsoft Teams message.
     * @return Builder with Microsoft Teams content set.
     */
    public Builder htmlContent(String content) {
      this.content = content;
      this.contentType = BodyType.HTML;
      return this;
    }

    /**
     * Set inline images of Microsoft Teams message.
     *
     * @param images Inline images of Microsoft Teams message.
     * @return Builder with Microsoft inline images set.
     */
    public Builder inlineImages(List<MicrosoftTeamsImage> images) {
      // Replaces earlier images instead of appending. The result of toList is unmodifiable.
      this.hostedContents = images.stream().map(image -> generateHostedContent(image)).toList();
      return this;
    }

    /**
     * Generate hosted content node for one image.
     *
     * @param img Microsoft Teams image.
     * @return A JSON node for hosted content.
     */
    public ObjectNode generateHostedContent(MicrosoftTeamsImage img) {
      ObjectNode hostedContent = JSON_NODE_FACTORY.objectNode();
      // The image filename is not written into the node.
      hostedContent.put("@microsoft.graph.temporaryId", img.contentId());
      hostedContent.put("contentBytes", img.content());
      hostedContent.put("contentType", img.type());
      return hostedContent;
    }

    /**
     * Get Microsoft Teams message.
     *
     * @return Microsoft Teams message.
     */
    public MicrosoftTeamsMessage toTeamsMessage() {
      // The builder's lists are handed over without copying. Adding receivers after this call also
      // changes the built message.
      return new MicrosoftTeamsMessage(this.receivers, this.content, this.hostedContents, this.contentType);
    }
  }
}

package ch.veltavan.ivy.notification.web.rest;

public record WebNotificationOperation(Operation operation) {

  /**
   * Every constant needs a case in the PATCH switch of both notification resources.
   */
  public enum Operation {
    MARK_AS_READ;
  }
}

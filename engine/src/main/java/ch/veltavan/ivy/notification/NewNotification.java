package ch.veltavan.ivy.notification;

import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.security.ISecurityMember;

import java.util.List;

/**
 * A notification to create with {@link NotificationService#create(NewNotification)}.
 *
 * @param pmv the process model version whose CMS holds the notification's messages and templates
 * @param kind the kind of {@link ch.veltavan.ivy.notification.event.NotificationEvent} that renders the messages
 * @param payload stored as JSON
 * @param template the name of a template in the CMS, or null for the kind's default
 */
public record NewNotification(IProcessModelVersion pmv, String kind, Object payload, String template,
    List<ISecurityMember> receivers)
{
  public static Builder create()
  {
    return new Builder();
  }

  public static final class Builder
  {
    private IProcessModelVersion pmv;
    private String kind;
    private Object payload;
    private String template;
    private List<ISecurityMember> receivers = List.of();

    public Builder pmv(IProcessModelVersion pmv)
    {
      this.pmv = pmv;
      return this;
    }

    public Builder kind(String kind)
    {
      this.kind = kind;
      return this;
    }

    public Builder payload(Object payload)
    {
      this.payload = payload;
      return this;
    }

    public Builder template(String template)
    {
      this.template = template;
      return this;
    }

    public Builder receivers(List<ISecurityMember> receivers)
    {
      this.receivers = receivers;
      return this;
    }

    public NewNotification toNewNotification()
    {
      return new NewNotification(pmv, kind, payload, template, receivers);
    }
  }
}

package ch.veltavan.ivy.notification.business;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.notification.business.impl.BusinessNotificationImpl;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.businesscase.IBusinessCase;

import java.util.Collection;

/**
 * Facility to create and send business notifications.
 */
@PublicAPI
public interface BusinessNotification
{
  /**
   * <p>
   * Process interface to create and send a notification.
   * <p>
   * Note: The notification data should be compact and small -- don't add heavy, big load here.</p>
   *
   * <p>
   * Specify a {@link #message() message}, a {@link #payload(Object) payload}
   * or a {@link #template(String)}. Then right before the {@link ReceiverOrSendBuilder#send() send} call, you need to specify one or more
   * receivers to send the notification to.
   * </p>
   */
  @PublicAPI
  interface Builder
  {
    /**
     * Explicitly specify a template to use.
     * @param template the template to use
     * @return the builder for the next step
     */
    @PublicAPI
    ReceiverOrBuilder template(String template);

    /**
     * A string representation of the message for this notification.
     * <p>
     * The message must be either specified directly via {@link MessageBuilder#text(String, Object...) text}
     * or pulled from the CMS via {@link MessageBuilder#fromCms(String, Object...) cmsNameOrRelativePath}.
     * </p>
     *
     * @return the builder for the next step
     */
    @PublicAPI
    MessageBuilder message();

    /**
     * Specify the custom data payload that should be provided to the notification in addition to a text message
     * <p>
     * The payload will be parsed into a JSON object by the platform engine
     * </p>
     * @param payload the data that should be included into the notification
     * @return the builder for the next step
     */
    @PublicAPI
    ReceiverOrBuilder payload(Object payload);
  }

  /**
   * Specify a message text
   */
  @PublicAPI
  interface MessageBuilder
  {
    /**
     * Explicitly specify a message text to use.
     * <p>
     * The text will become available for resolution in a template context.
     * </p>
     *
     * @param messageText the message text to use
     * @return the builder for the next step
     */
    @PublicAPI
    ReceiverOrBuilder text(String messageText, Object... arguments);

    /**
     * Use the content object from the engine's CMS.
     * <p>
     * The CMS object will become available for resolution in a template context.
     * </p>
     *
     * @param cmsNameOrRelativePath the name or the relative path of the content object to use (simple relative cms name syntax)
     * @return the builder for the next step
     */
    @PublicAPI
    ReceiverOrBuilder fromCms(String cmsNameOrRelativePath, Object... arguments);
  }

  /**
   * Specify one or more receivers of the notification before calling the send message.
   */
  @PublicAPI
  interface ReceiverOrBuilder extends Builder
  {
    /**
     * Resolve and collect receivers for the case / task.
     * <p>
     * Use the {@code of...()} builders to resolve receivers from the context of
     * a case, business case or task.
     *

     * @return builder to resolve and add receivers of the case, business case or task
     */
    @PublicAPI
    ReceiverBuilder receivers();
  }

  /** Build a notification by receivers from the context of a case, business case or task */
  @PublicAPI
  interface ReceiverBuilder
  {
    /**
     * Provide receivers relevant for the current working case.
     *
     * @return builder to resolve and add case receivers
     */
    @PublicAPI
    CaseReceiverBuilder ofCase();

    /**
     * Provide receivers relevant for the notification targeted {@link ICase}.
     *
     * @param targetCase the case that should be used to resolve additional receivers from
     * @return builder to resolve and add further case receivers
     */
    @PublicAPI
    CaseReceiverBuilder ofCase(ICase targetCase);

    /**
     * Provide receivers relevant for the working business case of the current working case.
     *
     * @return builder to resolve and add business case receivers
     */
    @PublicAPI
    CaseReceiverBuilder ofBusinessCase();

    /**
     * Provide receivers relevant for the notification targeted {@link IBusinessCase}
     *
     * @param targetBusinessCase the business case that should be used to resolve additional receivers from
     * @return builder to resolve and add further business case receivers
     */
    @PublicAPI
    CaseReceiverBuilder ofBusinessCase(IBusinessCase targetBusinessCase);

    /**
     * Provide receivers relevant for the current task.
     *
     * @return builder to resolve and add task receivers
     */
    @PublicAPI
    TaskReceiverBuilder ofTask();

    /**
     * Provide receivers relevant for the specified target task.
     *
     * @param targetTask the task that should be used to resolve additional receivers from
     * @return builder to resolve and add task receivers
     */
    @PublicAPI
    TaskReceiverBuilder ofTask(ITask targetTask);

    /**
     * Provide one or more receivers directly
     * @param receiver the user or role to send a notification to later
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder add(ISecurityMember receiver, ISecurityMember... additionalReceivers);

    /**
     * Like {@link #add(ISecurityMember, ISecurityMember...)} but with role names
     * @param roleName the first role to notify
     * @param additionalRoleNames additional roles to notify
     */
    ReceiverOrSendBuilder addRole(String roleName, String... additionalRoleNames);

    /**
     * Like {@link #add(ISecurityMember, ISecurityMember...)} but with user names
     * @param userName the user to notify
     * @param additionalUserNames additional users to notify
     */
    ReceiverOrSendBuilder addUser(String userName, String... additionalUserNames);

    /**
     * Same as {@link #add(ISecurityMember, ISecurityMember...)} but adds all receivers of the list
     * @param receivers to notify
     */
    @PublicAPI
    ReceiverOrSendBuilder addAll(Collection<ISecurityMember> receivers);
  }

  /** Build notification receivers/recipients from a case */
  @PublicAPI
  interface CaseReceiverBuilder
  {
    /**
     * Notify the owners of this case or business case.
     *

     * @return the current notification builder to add further receivers or send the notification
     * @deprecated use {@link #addAllOwners()}
     */
    @PublicAPI
    @Deprecated(since = "12.0.0", forRemoval = true)
    default ReceiverOrSendBuilder addOwner()
    {
      // Only an alias: it adds exactly what addAllOwners() adds, so an implementation that
      // overrides addAllOwners() changes this method too.
      return addAllOwners();
    }

    /**
     * Notify all owners of this case or business case.
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addAllOwners();

    /**
     * Notify the creator of this case (or business case).
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addCreator();

    /**
     * Notify all involved persons.
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addAllInvolved();

    /**
     * Notify all workers involved in this case or business case.
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addAllWorkers();
  }

  /** Build notification receiver/recipients from a task */
  @PublicAPI
  interface TaskReceiverBuilder
  {
    /**
     * Notify the task's activator if one is available.
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addActivator();

    /**
     * Notify the task's worker user if the task has one
     *
     * @return the current notification builder to add further receivers or send the notification
     */
    @PublicAPI
    ReceiverOrSendBuilder addWorker();
  }

  /**
   * Final builder that knows all recipients and now can send the notification.
   */
  @PublicAPI
  interface ReceiverOrSendBuilder extends ReceiverBuilder
  {
    /**
     * Creates and sends the notification.
     */
    @PublicAPI
    public void send();
  }

  /**
   * Starts a notification without a fixed case. ofCase() and ofBusinessCase() then resolve the
   * current case or business case. send() records the current case and the uuid of the current
   * task, so it needs a current task at send time. ofTask() always uses the current task.
   */
  @PublicAPI
  static Builder create()
  {
    // Returns a fresh builder with no case, so every notification starts with empty state and no
    // receivers.
    return BusinessNotificationImpl.create();
  }

  /**
   * Starts a notification bound to caseToUse. ofCase() and ofBusinessCase() resolve from this
   * case, and send() stores only its id, without a task id, so templates see ivy.task as null.
   * ofTask() still uses the current task. Passing null behaves exactly like create().
   */
  @PublicAPI
  static Builder createFor(ICase caseToUse)
  {
    // Each call returns a new builder, so state is never shared between notifications.
    return BusinessNotificationImpl.create(caseToUse);
  }
}

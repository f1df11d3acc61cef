/*
 * Implements the staged notification builder with one mutable BuilderImpl that plays every stage
 * interface, so each step returns the same object and accumulates state in its fields. Case and
 * task receiver builders are short-lived helpers that resolve members and append them to that
 * shared BuilderImpl. send packs the case id, optional task id, message data and receivers into a
 * BusinessPayload and hands a NewNotification of the business kind to the notification service of
 * the application's security context. Role, user, owner, creator, activator and worker lookups run
 * inside Sudo.get.
 */
package ch.veltavan.ivy.notification.business.impl;

import ch.veltavan.api.API;
import ch.veltavan.ivy.application.IProcessModelVersion;
import ch.veltavan.ivy.notification.NewNotification;
import ch.veltavan.ivy.notification.NotificationService;
import ch.veltavan.ivy.notification.business.BusinessNotification;
import ch.veltavan.ivy.notification.business.BusinessNotification.CaseReceiverBuilder;
import ch.veltavan.ivy.notification.business.BusinessNotification.MessageBuilder;
import ch.veltavan.ivy.notification.business.BusinessNotification.ReceiverBuilder;
import ch.veltavan.ivy.notification.business.BusinessNotification.ReceiverOrBuilder;
import ch.veltavan.ivy.notification.business.BusinessNotification.ReceiverOrSendBuilder;
import ch.veltavan.ivy.notification.business.BusinessNotification.TaskReceiverBuilder;
import ch.veltavan.ivy.security.IRole;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityMember;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.security.exec.Sudo;
import ch.veltavan.ivy.workflow.ICase;
import ch.veltavan.ivy.workflow.ITask;
import ch.veltavan.ivy.workflow.businesscase.IBusinessCase;
import ch.veltavan.ivy.workflow.restricted.caze.CaseInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class BusinessNotificationImpl
{
  /**
   * The stage interfaces only narrow which methods a caller sees next; every one of them returns
   * this same instance, or a helper bound to it.
   */
  private static final class BuilderImpl implements BusinessNotification.ReceiverOrSendBuilder, MessageBuilder, ReceiverOrBuilder
  {
    /**
     * Returned when no additional names are given, so add always receives a non-null varargs
     * array.
     */
    private static final ISecurityMember[] EMPTY_SECURITY_MEMBERS = new ISecurityMember[0];
    /**
     * Base for fromCms: the relative name "approved" becomes
     * "/Notification/business/Messages/approved".
     */
    private static final String NOTIFICATION_BUSINESS_MESSAGES = "/Notification/business/Messages/";
    /**
     * Null when built through create(); ofCase, ofBusinessCase and send then fall back to the
     * current case.
     */
    private final ICase wfCase;
    private String message;
    private String cmsMessagePath;
    private String template;
    private Object payload;
    /**
     * Keeps insertion order and duplicates; adding the same member twice stores it twice.
     */
    private List<ISecurityMember> receivers = new ArrayList<>();
    /**
     * Shared by text and fromCms, so the last of those calls decides the arguments; message and
     * cmsMessagePath can both end up set.
     */
    private Object[] messageArgs;

    public BuilderImpl(ICase wfCase)
    {
      this.wfCase = wfCase;
    }

    @Override
    public MessageBuilder message()
    {
      return this;
    }

    @Override
    public ReceiverBuilder receivers()
    {
      return this;
    }

    @Override
    public ReceiverOrBuilder template(String template)
    {
      API.checkParameterNotBlank(template, "template");
      this.template = template;
      return this;
    }

    @Override
    public ReceiverOrBuilder payload(Object payload)
    {
      this.payload = payload;
      return this;
    }

    @Override
    public ReceiverOrBuilder text(String message, Object... messageArgs)
    {
      API.checkParameterNotBlank(message, "message");
      this.message = message;
      // With no arguments this is an empty array, and the event then skips MessageFormat.
      this.messageArgs = messageArgs;
      return this;
    }

    @Override
    public ReceiverOrBuilder fromCms(String cmsNameOrRelativePath, Object... messageArgs)
    {
      API.checkParameterNotBlank(cmsNameOrRelativePath, "cmsNameOrRelativePath");
      // The name is appended to an absolute base ending in '/', so a leading slash would produce a
      // double slash.
      if (cmsNameOrRelativePath.startsWith("/"))
      {
        throw new IllegalArgumentException("Parameter cmsNameOrRelativePath must not start with a / character");
      }
      this.cmsMessagePath = NOTIFICATION_BUSINESS_MESSAGES + cmsNameOrRelativePath;
      this.messageArgs = messageArgs;
      return this;
    }

    @Override
    public TaskReceiverBuilder ofTask()
    {
      // Always uses the current task, even when the builder was created for an explicit case.
      return ofTask(ITask.current());
    }

    @Override
    public TaskReceiverBuilder ofTask(ITask task)
    {
      API.checkParameterNotNull(task, "task");
      return new TaskReceiverBuilderImpl(this, task);
    }

    @Override
    public CaseReceiverBuilder ofCase()
    {
      // An explicit case from createFor wins; otherwise the case of the current execution is used.
      var caze = this.wfCase;
      if (caze == null)
      {
        caze = ICase.current();
      }
      return ofCase(caze);
    }

    @Override
    public CaseReceiverBuilder ofCase(ICase caze)
    {
      API.checkParameterNotNull(caze, "caze");
      return new CaseReceiverBuilderImpl(this, caze);
    }

    @Override
    public CaseReceiverBuilder ofBusinessCase()
    {
      IBusinessCase businessCaze;
      if (this.wfCase != null)
      {
        businessCaze = this.wfCase.getBusinessCase();
      }
      else
      {
        businessCaze = IBusinessCase.current();
      }
      return ofBusinessCase(businessCaze);
    }

    @Override
    public CaseReceiverBuilder ofBusinessCase(IBusinessCase businessCase)
    {
      API.checkParameterNotNull(businessCase, "businessCase");
      // The business case is passed to ofCase as an ICase, so business case receivers are resolved
      // by the same CaseReceiverBuilderImpl.
      return ofCase(businessCase);
    }

    @Override
    public ReceiverOrSendBuilder add(ISecurityMember member, ISecurityMember... additionalMembers)
    {
      this.receivers.add(member);
      // List.of throws NullPointerException for a null element or array, by which point the first
      // member is already in the list.
      return addAll(List.of(additionalMembers));
    }

    @Override
    public ReceiverOrSendBuilder addRole(String roleName, String... additionalRoleNames)
    {
      // Both the first role and the additional roles are resolved before add runs, so any unknown
      // name throws IllegalArgumentException and nothing from this call is added.
      return Sudo.get(() -> add(toRole(roleName), roleNamesToSecurityMembers(additionalRoleNames)));
    }

    @Override
    public ReceiverOrSendBuilder addUser(String userName, String... additionalUserNames)
    {
      return Sudo.get(() -> add(toUser(userName), userNamesToSecurityMembers(additionalUserNames)));      
    }

    @Override
    public ReceiverOrSendBuilder addAll(Collection<ISecurityMember> members)
    {
      this.receivers.addAll(members);
      return this;
    }

    @Override
    public void send()
    {
      var pmv = IProcessModelVersion.current();
      var caze = this.wfCase;
      String taskId = null;
      // Only without an explicit case is the current task recorded; with createFor the task id
      // stays null, and the event's ivy.task is then null.
      if (caze == null)
      {
        caze = ICase.current();
        taskId = ITask.current().uuid();        
      }
      var businessPayload = new BusinessPayload(caze.uuid(), taskId, this.message, this.cmsMessagePath, this.messageArgs, this.payload);
      var notification = NewNotification.create()
        .pmv(pmv)
        .kind(BusinessNotificationEvent.KIND)
        .payload(businessPayload)
        .template(template)
        .receivers(this.receivers)
        .toNewNotification();
      // The service comes from the security context of the current process model version's
      // application, not from the case.
      NotificationService.of(pmv.getApplication().getSecurityContext()).create(notification);
    }
    
    private static ISecurityMember[] roleNamesToSecurityMembers(String[] roleNames)
    {
      if (roleNames == null || roleNames.length == 0)
      {
        return EMPTY_SECURITY_MEMBERS;
      }
      // Names are resolved in order, and the first unknown one aborts the whole conversion.
      return Arrays.stream(roleNames)
              .map(BuilderImpl::toRole)
              .toArray(ISecurityMember[]::new);
    }
    
    private static ISecurityMember[] userNamesToSecurityMembers(String[] userNames)
    {
      if (userNames == null || userNames.length == 0)
      {
        return EMPTY_SECURITY_MEMBERS;
      }
      return Arrays.stream(userNames)
              .map(BuilderImpl::toUser)
              .toArray(ISecurityMember[]::new);
    }
    
    private static IRole toRole(String roleName)
    {
      API.checkParameterNotNull(roleName, "roleName");
      // find returns null for an unknown name, which this method turns into an
      // IllegalArgumentException.
      IRole role = ISecurityContext.current().roles().find(roleName);
      if (role == null)
      {
        throw new IllegalArgumentException("Role with name " + roleName + " not found");
      }
      return role;
    }

    private static IUser toUser(String userName)
    {
      API.checkParameterNotNull(userName, "userName");
      IUser user = ISecurityContext.current().users().find(userName);
      if (user == null)
      {
        throw new IllegalArgumentException("User with name " + userName + " not found");
      }
      return user;
    }
  }

  public static BusinessNotification.Builder create()
  {
    // No bound case: receivers and the payload's case id come from the current execution when they
    // are used.
    return new BuilderImpl(null);
  }

  public static BusinessNotification.Builder create(ICase wfCase)
  {
    return new BuilderImpl(wfCase);
  }

  /**
   * Casts the case to CaseInternal for owners() and involved(), so an ICase that does not
   * implement it fails with a ClassCastException at construction.
   */
  private static final class CaseReceiverBuilderImpl implements CaseReceiverBuilder
  {
    private BuilderImpl builder;
    private CaseInternal caze;

    private CaseReceiverBuilderImpl(BuilderImpl builder, ICase caze)
    {
      this.builder = builder;
      this.caze = (CaseInternal)caze;
    }

    @Override
    public ReceiverOrSendBuilder addAllOwners()
    {
      return Sudo.get(() ->
      {
        var owners = this.caze.owners().all();
        for(var owner : owners)
        {
          // Each owner is added on its own, and add with no extras appends an empty List.of.
          this.builder.add(owner.member());
        }
        return this.builder;
      });
    }

    @Override
    public ReceiverOrSendBuilder addCreator()
    {
      return Sudo.get(() ->
              {
                var creator = this.caze.getCreatorUser();
                // A case without a creator user adds no receiver and still returns the builder.
                if (creator == null)
                {
                  return this.builder;
                }
                return this.builder.add(creator);
              });
    }

    @Override
    public ReceiverOrSendBuilder addAllInvolved()
    {
      return this.builder.addAll(this.caze.involved().members());
    }

    @Override
    public ReceiverOrSendBuilder addAllWorkers()
    {
      // Appends only the workers among the involved, whereas addAllInvolved appends every involved
      // member.
      return this.builder.addAll(this.caze.involved().workers());
    }
  }

  private static final class TaskReceiverBuilderImpl implements TaskReceiverBuilder
  {
    private BuilderImpl builder;
    private ITask task;

    private TaskReceiverBuilderImpl(BuilderImpl builder, ITask task)
    {
      this.builder = builder;
      this.task = task;
    }

    @Override
    public ReceiverOrSendBuilder addActivator()
    {
      return Sudo.get(() ->
      {
        var activator = this.task.activator();
        // An activator that is not available adds nothing.
        if (activator.available())
        {
          return this.builder.add(activator.get());
        }
        return this.builder;
      });
    }

    @Override
    public ReceiverOrSendBuilder addWorker()
    {
      return Sudo.get(() ->
      {
        // A task with no worker user yet adds no receiver.
        IUser worker = this.task.getWorkerUser();
        if (worker == null)
        {
          return this.builder;
        }
        return this.builder.add(worker);
      });
    }
  }
}

// Stand-in for the engine's security: security contexts, users and roles read from ivy.yaml.
package ch.veltavan.ivy.security.internal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ch.veltavan.ivy.configuration.restricted.IConfiguration;
import ch.veltavan.ivy.security.IRole;
import ch.veltavan.ivy.security.ISecurity;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.IUser;
import ch.veltavan.ivy.security.identity.microsoft.entra.id.MicrosoftEntraIdIdentityProvider;
import ch.veltavan.ivy.security.identity.spi.IdentityProvider;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.workflow.IWorkflowSession;

/**
 * <pre>
 * Administrators:          # users of the system security context
 *   admin:
 *     Password: secret
 * SecurityContexts:
 *   default:
 *     IdentityProvider: microsoft-entra-id   # else the users are the engine's own
 *     Roles: Employee, Manager
 *     Users:
 *       jd:
 *         Password: secret
 *         FullName: John Doe
 *         Email: jd@example.test
 *         Language: de
 *         ExternalId: 4711
 * </pre>
 */
public final class YamlSecurity implements ISecurity
{
  private static final ThreadLocal<ISession> CURRENT_SESSION = new ThreadLocal<>();
  private static YamlSecurity current;

  private final IConfiguration config;
  private final List<ISecurityContext> contexts = new ArrayList<>();

  private YamlSecurity(IConfiguration config)
  {
    this.config = config;
    contexts.add(context(ISecurityContext.SYSTEM, true, "Administrators"));
    for (var name : config.children("SecurityContexts"))
    {
      contexts.add(context(name, false, "SecurityContexts." + name + ".Users"));
    }
  }

  public static synchronized YamlSecurity current()
  {
    var config = IConfiguration.instance();
    if (current == null || current.config != config)
    {
      current = new YamlSecurity(config);
    }
    return current;
  }

  public static ISession currentSession()
  {
    return CURRENT_SESSION.get();
  }

  public static void bind(ISession session)
  {
    if (session == null)
    {
      CURRENT_SESSION.remove();
    }
    else
    {
      CURRENT_SESSION.set(session);
    }
  }

  private Context context(String name, boolean system, String usersKey)
  {
    var identityProvider = "microsoft-entra-id".equals(config.getOrDefault("SecurityContexts." + name + ".IdentityProvider"))
        ? new MicrosoftEntraIdIdentityProvider()
        : new IdentityProvider() {};
    var context = new Context(name, system, identityProvider);
    for (var role : list(system ? null : config.getOrDefault("SecurityContexts." + name + ".Roles")))
    {
      context.roles.add(new Role(id(name, "role", role), role, context));
    }
    for (var user : config.children(usersKey))
    {
      var key = usersKey + "." + user + ".";
      var language = config.getOrDefault(key + "Language");
      context.users.add(new User(id(name, "user", user), user, context, config.getOrDefault(key + "Password"),
          config.getOrDefault(key + "FullName"), config.getOrDefault(key + "Email"),
          language == null ? null : Locale.forLanguageTag(language), config.getOrDefault(key + "ExternalId")));
    }
    return context;
  }

  private static List<String> list(String commaSeparated)
  {
    if (commaSeparated == null || commaSeparated.isBlank())
    {
      return List.of();
    }
    return Arrays.stream(commaSeparated.split(",")).map(String::trim).toList();
  }

  private static String id(String context, String kind, String name)
  {
    return UUID.nameUUIDFromBytes((context + "/" + kind + "/" + name).getBytes(StandardCharsets.UTF_8)).toString();
  }

  @Override
  public List<ISecurityContext> securityContexts()
  {
    return List.copyOf(contexts);
  }

  @Override
  public Optional<ISecurityContext> find(String securityContextName)
  {
    return contexts.stream().filter(context -> context.getName().equals(securityContextName)).findFirst();
  }

  @Override
  public Optional<ISession> login(ISecurityContext securityContext, String userName, String password)
  {
    if (userName == null)
    {
      // the system security context serves administrators only
      return securityContext.isSystem() ? Optional.empty() : Optional.of(createSession(securityContext));
    }
    var user = (User) securityContext.users().find(userName);
    if (user == null || !Objects.equals(user.password, password))
    {
      return Optional.empty();
    }
    return Optional.of(new Session(securityContext, user));
  }

  @Override
  public ISession createSession(ISecurityContext securityContext)
  {
    return new Session(securityContext, null);
  }

  static final class Context implements ISecurityContextInternal
  {
    private final String name;
    private final boolean system;
    private final IdentityProvider identityProvider;
    private final List<IUser> users = new ArrayList<>();
    private final List<IRole> roles = new ArrayList<>();

    Context(String name, boolean system, IdentityProvider identityProvider)
    {
      this.name = name;
      this.system = system;
      this.identityProvider = identityProvider;
    }

    @Override
    public List<IdentityProvider> identityProviders()
    {
      return List.of(identityProvider);
    }

    @Override
    public String getName()
    {
      return name;
    }

    @Override
    public boolean isSystem()
    {
      return system;
    }

    @Override
    public Members<IUser> users()
    {
      return () -> users;
    }

    @Override
    public Members<IRole> roles()
    {
      return () -> roles;
    }

    @Override
    public String toString()
    {
      return name;
    }
  }

  record User(String getSecurityMemberId, String getName, ISecurityContext getSecurityContext, String password,
      String getFullName, String getEMailAddress, Locale getLanguage, String getExternalId) implements IUser
  {
  }

  record Role(String getSecurityMemberId, String getName, ISecurityContext getSecurityContext) implements IRole
  {
  }

  record Session(ISecurityContext getSecurityContext, IUser getSessionUser, Map<String, Object> attributes)
      implements IWorkflowSession
  {
    Session(ISecurityContext securityContext, IUser user)
    {
      this(securityContext, user, new ConcurrentHashMap<>());
    }

    @Override
    public Object getAttribute(String name)
    {
      return attributes.get(name);
    }

    @Override
    public void setAttribute(String name, Object value)
    {
      attributes.put(name, value);
    }

    @Override
    public void removeAttribute(String name)
    {
      attributes.remove(name);
    }
  }
}

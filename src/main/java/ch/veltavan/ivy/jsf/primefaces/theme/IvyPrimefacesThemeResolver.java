/*
 * Resolves which PrimeFaces theme name to use for the current request and lists the theme names
 * offered for selection. getTheme tries four sources in order: a "primefaces.THEME" attribute on
 * the view's head component, then a session attribute, then the application configuration value,
 * and finally the caller's default. Both that lookup and setSessionTheme run through Sudo. The
 * bean is application scoped, and getTheme stores the last default it received in a field that
 * getSessionTheme reuses, so that value is shared by every user and request. Customer themes come
 * from a comma-separated context init parameter and are cached after the first non-blank read.
 */
package ch.veltavan.ivy.jsf.primefaces.theme;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.application.IApplicationInternal;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.exec.Sudo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import org.apache.commons.lang3.StringUtils;

/**
 * Manages the stylesheet files for PrimeFaces themes
 */
@ApplicationScoped
@ManagedBean(name = "ivyPrimefacesThemeResolver")
@PublicAPI
@Deprecated
public class IvyPrimefacesThemeResolver {

  private static final String PRIMEFACES_CUSTOMER_THEMES_WEB_XML_ATTRIBUTE_NAME = "primefaces.customer.themes";
  /**
   * This key is only read and written in the user session. The application-level theme is looked
   * up under the next key in the application configuration, a separate store.
   */
  private static final String SESSION_ATTRIBUTE_NAME = "jsf.primefaces.theme";

  /**
   * This key is looked up in the application configuration by getThemeFromApplication. A blank
   * value there counts as unset.
   */
  public static final String APPLICATION_ATTRIBUTE_NAME = "Jsf.primefaces.theme";

  private static final List<String> IVY_THEMES = List.of(
    "freya-ivy-light",
    "freya-ivy-dark",
    "serenity-ivy");

  private static final List<String> PRIMEFACES_STANDARD_THEMES = List.of("vela", "saga", "arya");

  private static final List<String> PRIMEFACES_ADDITIONAL_THEMES = List.of(
    "serenity-amber",
    "serenity-blue",
    "serenity-bluegrey",
    "serenity-brown",
    "serenity-cyan",
    "serenity-deeporange",
    "serenity-deeppurple",
    "serenity-green",
    "serenity-grey",
    "serenity-indigo",
    "serenity-lightblue",
    "serenity-lightgreen",
    "serenity-lime",
    "serenity-orange",
    "serenity-pink",
    "serenity-purple",
    "serenity-teal",
    "serenity-yellow"
    );

  private static final List<String> DEPRECATED_THEMES = List.of(
    "luna-amber",
    "luna-blue",
    "luna-green",
    "luna-pink",
    "nova-colored",
    "nova-dark",
    "nova-light");

  /**
   * Stays null while the init parameter is blank, so each call reads the parameter again until a
   * non-blank value is cached.
   */
  private List<String> customerThemes;
  /**
   * getThemeAsSystem overwrites this on every call. Until the first getTheme call it is null, and
   * getSessionTheme then passes null as the default.
   */
  private String currentDefaultTheme;

  @PublicAPI
  public void setSessionTheme(String theme) {
    executeAsSystem(() -> setSessionThemeAsSystem(theme));
  }

  @PublicAPI
  public String getSessionTheme() {
    // If no head, session or application theme exists and getTheme has never run, the result is
    // null.
    return getTheme(currentDefaultTheme);
  }

  @PublicAPI
  public String getTheme(String defaultTheme) {
    return Sudo.get(() -> getThemeAsSystem(defaultTheme));
  }

  @PublicAPI
  public List<String> getThemes() {
    // The order of the addAll calls sets the display order: customer themes first and deprecated
    // themes last. A name that appears in more than one list is kept each time.
    List<String> themes = new ArrayList<>(128);
    themes.addAll(getCustomerThemes());
    themes.addAll(getIvyThemes());
    themes.addAll(getPrimefacesAdditionalThemes());
    themes.addAll(getPrimefacesStandardThemes());
    themes.addAll(getDeprecatedThemes());
    return themes;
  }

  @PublicAPI
  public List<String> getCustomerThemes() {
    if (this.customerThemes == null) {
      String primefacesCustomerThemes = FacesContext.getCurrentInstance().getExternalContext()
              .getInitParameter(PRIMEFACES_CUSTOMER_THEMES_WEB_XML_ATTRIBUTE_NAME);
      if (StringUtils.isBlank(primefacesCustomerThemes)) {
        // This early return skips the cache, so a blank parameter is re-read on the next call.
        return Collections.emptyList();
      }
      // StringUtils.split drops empty tokens but does not trim, so "a,,b " gives ["a", "b "].
      // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
      this.customerThemes = Arrays.asList(StringUtils.split(primefacesCustomerThemes, ","));
    }
    return this.customerThemes;
  }

  @PublicAPI
  public List<String> getIvyThemes() {
    return IVY_THEMES;
  }

  @PublicAPI
  public List<String> getPrimefacesAdditionalThemes() {
    return PRIMEFACES_ADDITIONAL_THEMES;
  }

  public List<String> getPrimefacesStandardThemes() {
    return PRIMEFACES_STANDARD_THEMES;
  }

  public List<String> getDeprecatedThemes() {
    return DEPRECATED_THEMES;
  }

  private static void setSessionThemeAsSystem(String theme) {
    ISession session = ISession.current();
    if (session == null) {
      return;
    }
    // A null or blank theme removes the attribute, so later lookups fall through to the
    // application value or the default.
    if (StringUtils.isNotBlank(theme)) {
      session.setAttribute(SESSION_ATTRIBUTE_NAME, theme);
    } else {
      session.removeAttribute(SESSION_ATTRIBUTE_NAME);
    }
  }

  private String getThemeAsSystem(String defaultTheme) {
    this.currentDefaultTheme = defaultTheme;
    // Each orElseGet consults the next source only when the earlier one is empty. For example,
    // with no head attribute and "saga" in the session, the result is "saga" and the application
    // configuration is never read.
    return getThemeFromHead().orElseGet(() -> getThemeFromSession().orElseGet(() -> getThemeFromApplication().orElse(defaultTheme)));
  }

  private static Optional<String> getThemeFromHead() {
    // Empty when there is no FacesContext or no view root, because Optional.map yields empty on a
    // null result.
    return Optional.ofNullable(FacesContext.getCurrentInstance())
            .map(FacesContext::getViewRoot)
            .flatMap(IvyPrimefacesThemeResolver::getThemeFromViewRoot);
  }

  /**
   * Only the head child of the view root is searched, so a head nested deeper in the tree is not
   * found.
   */
  private static Optional<String> getThemeFromViewRoot(UIViewRoot viewRoot) {
    // Takes any head child of the view root (an HtmlHead, or in Mojarra a UIOutput, rendered as
    // head). If that head has no "primefaces.THEME" attribute, the result is empty.
    return viewRoot.getChildren().stream()
            .filter(child -> "javax.faces.Head".equals(child.getRendererType()))
            .findAny()
            .map(htmlHead -> htmlHead.getAttributes().get("primefaces.THEME"))
            .map(Object::toString);
  }

  private static Optional<String> getThemeFromSession() {
    // A non-string session value is converted with toString instead of being rejected.
    return Optional.ofNullable(ISession.current())
            .map(session -> session.getAttribute(SESSION_ATTRIBUTE_NAME))
            .map(Object::toString);
  }

  private static Optional<String> getThemeFromApplication() {
    // The cast throws ClassCastException if the current application does not implement
    // IApplicationInternal.
    var application = (IApplicationInternal) IApplication.current();
    if (application == null) {
      return Optional.empty();
    }
    String theme = application.getConfiguration().getOrDefault(APPLICATION_ATTRIBUTE_NAME);
    // A blank configured value is treated like a missing one, so the caller's default still
    // applies.
    if (StringUtils.isBlank(theme)) {
      return Optional.empty();
    }
    return Optional.of(theme);
  }



  /**
   * Adapts a plain Runnable so that setSessionTheme can hand its work to Sudo.run.
   */
  private static void executeAsSystem(Runnable code) {
    Sudo.run(() -> code.run());
  }
}

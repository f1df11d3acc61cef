/*
 * Keeps one light-or-dark mode per user session and derives from it the Freya theme name, the
 * layout stylesheet path, the resource library and the logo name. The mode is never held in a
 * field of the bean. It lives only as a session attribute. The constructor seeds it from a request
 * cookie when one is present, setMode and toggleTheme write it, and every getter reads it back
 * through getModeFromSession, which falls back to LIGHT. Without a current session, writes are
 * dropped and reads yield LIGHT.
 */
package ch.veltavan.ivy.jsf.primefaces.theme;

import ch.veltavan.api.PublicAPI;
import ch.veltavan.ivy.security.ISession;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.Cookie;

/**
 * Manages the stylesheet file for the light and dark theme of Primefaces freya
 */
@SessionScoped
@ManagedBean(name = "ivyFreyaTheme")
@PublicAPI
public final class IvyFreyaTheme {
  /**
   * One name serves twice: as the cookie read in the constructor and as the session attribute key
   * used by every read and write.
   */
  private static final String PRIMEFACES_THEME_MODE = "primefaces-theme-mode";
  private static final String DEFAULT_THEME = "freya-ivy-";
  private static final String DEFAULT_LIBRARY = "freya-layout";
  private static final String LAYOUT_CSS_BASE = "css/layout-ivy-";
  private static final String CSS_EXT = ".css";

  /**
   * Each constant pairs the exact string stored in the session with the logo resource name shown
   * in that mode.
   */
  private enum ThemeMode {
    LIGHT("light", "logo"),

    DARK("dark", "logo_light");

    private final String mode;
    private final String logo;

    private ThemeMode(String mode, String logo) {
      this.mode = mode;
      this.logo = logo;
    }

    /**
     * Matches by exact, case-sensitive equality. A null, non-string or unknown value such as
     * "Dark" returns null, which getModeFromSession turns into LIGHT.
     */
    public static ThemeMode of(Object mode) {
      for (ThemeMode value : values()) {
        if (value.mode.equals(mode)) {
          return value;
        }
      }
      return null;
    }
  }


  /**
   * Runs once, when the session-scoped bean is created. A cookie value such as "dark" becomes the
   * session mode, and any other value is stored unchanged.
   */
  public IvyFreyaTheme() {
    var requestCookie = FacesContext.getCurrentInstance().getExternalContext().getRequestCookieMap().get(PRIMEFACES_THEME_MODE);
    if (requestCookie instanceof Cookie cookie) {
      setMode(cookie.getValue());
    }
  }

  /**
   * Stores the raw string without checking it, so an unknown value later reads back as LIGHT.
   */
  @PublicAPI
  public void setMode(String themeMode) {
    setModeOnSession(themeMode);
  }

  /**
   * Returns the current theme mode
   *
   * @return the mode as string
   */
  @PublicAPI
  public String getMode() {
    return getModeFromSession().mode;
  }

  @PublicAPI
  public String getTheme() {
    // With the DARK mode stored, this yields "freya-ivy-dark".
    return DEFAULT_THEME + getModeFromSession().mode;
  }

  @PublicAPI
  public String getLayout() {
    // With no mode stored, this yields "css/layout-ivy-light.css".
    return LAYOUT_CSS_BASE + getModeFromSession().mode + CSS_EXT;
  }

  @PublicAPI
  public String getLibrary() {
    return DEFAULT_LIBRARY;
  }

  @PublicAPI
  public String getLogo() {
    return getModeFromSession().logo;
  }

  @PublicAPI
  public void toggleTheme() {
    // An unset or unknown stored value reads as LIGHT, so the first toggle always switches to
    // DARK.
    var themeMode = getModeFromSession() == ThemeMode.LIGHT ? ThemeMode.DARK : ThemeMode.LIGHT;
    setModeOnSession(themeMode.mode);
  }

  private static void setModeOnSession(String themeMode) {
    var session = ISession.current();
    if (session != null) {
      session.setAttribute(PRIMEFACES_THEME_MODE, themeMode);
    }
  }


  /**
   * All getters go through this method so that they agree on the LIGHT fallback.
   */
  private static IvyFreyaTheme.ThemeMode getModeFromSession() {
    var session = ISession.current();
    if (session != null) {
      var mode = ThemeMode.of(session.getAttribute(PRIMEFACES_THEME_MODE));
      if (mode != null) {
        return mode;
      }
    }
    return ThemeMode.LIGHT;
  }

}

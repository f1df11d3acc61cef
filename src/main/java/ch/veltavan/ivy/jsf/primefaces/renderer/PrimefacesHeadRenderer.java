/*
 * Head renderer that delegates to the PrimeFaces head renderer and then appends extra head
 * content. An icon stylesheet is written only when its file is present in the web application
 * resources. A script tag for the PrimeFaces locales file is written when that resource can be
 * created. Paths are built from fixed version constants, so the webjar folders must match them.
 */
package ch.veltavan.ivy.jsf.primefaces.renderer;

import java.io.IOException;
import java.net.URL;

import javax.faces.application.Resource;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;
import javax.faces.render.RendererWrapper;

import org.primefaces.renderkit.HeadRenderer;

/**
 * {@linkplain Renderer} which adds the Font Awesome and Streamline icon stylesheets and the primefaces
 * locales to the head. Lookup of the actual source will be done at runtime. If no source is located
 * the font will not be rendered.
 *
 */
public class PrimefacesHeadRenderer extends RendererWrapper
{

  private static final String FONT_AWESOME_VERSION = "6.1.0"; //$NON-NLS-1$
  private static final String STREAMLINE_ICONS_VERSION = "11.4.0"; //$NON-NLS-1$

  private final Renderer wrapped;

  /**
   * Without an argument, wraps a new PrimeFaces HeadRenderer.
   */
  public PrimefacesHeadRenderer()
  {
    this(new HeadRenderer());
  }

  public PrimefacesHeadRenderer(Renderer wrapped)
  {
    this.wrapped = wrapped;
  }

  /**
   * @see javax.faces.render.RendererWrapper#encodeBegin(javax.faces.context.FacesContext, javax.faces.component.UIComponent)
   */
  @Override
  public void encodeBegin(FacesContext context, UIComponent component) throws IOException
  {
    // Runs the wrapped renderer first, so the links and script come after its head output.
    super.encodeBegin(context,component);
    ResponseWriter writer = context.getResponseWriter();
    registerIconFonts(context, writer);
    registerPrimefacesLocales(context, writer);
  }

  /**
   * Public and static so other code can write the same icon links to any writer.
   */
  public static void registerIconFonts(FacesContext context, ResponseWriter writer) throws IOException
  {
    registerFontAwesome(context, writer);
    registerStreamlineIcons(context, writer);
  }

  private static void registerFontAwesome(FacesContext context, ResponseWriter writer) throws IOException
  {
    // The existence check uses an empty context path, because getResource takes a path from the
    // web app root, such as "/webjars/font-awesome/6.1.0/css/all.min.css".
    URL resource = context.getExternalContext().getResource(createFontAwesomeUrl("", "all.min.css")); //$NON-NLS-1$ //$NON-NLS-2$
    if (resource != null)
    {
      String requestContextPath = context.getExternalContext().getRequestContextPath();
      // The href carries the request context path, e.g. "/app" gives
      // "/app/webjars/font-awesome/6.1.0/css/all.min.css".
      writeCssLink(writer, createFontAwesomeUrl(requestContextPath, "all.min.css")); //$NON-NLS-1$
      // The shims stylesheet is linked whenever all.min.css exists; its own presence is not
      // checked.
      writeCssLink(writer, createFontAwesomeUrl(requestContextPath, "v4-shims.min.css")); //$NON-NLS-1$
    }
  }

  private static String createFontAwesomeUrl(String contextPath, String resource)
  {
    return contextPath + "/webjars/font-awesome/" + FONT_AWESOME_VERSION + "/css/" + resource; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }

  private static void registerStreamlineIcons(FacesContext context, ResponseWriter writer) throws IOException
  {
    // Same pattern as Font Awesome: check without the context path, link with it.
    URL resource = context.getExternalContext().getResource(createStreamlineIconsUrl("", "StreamlineIcons.css")); //$NON-NLS-1$ //$NON-NLS-2$
    if (resource != null)
    {
      writeCssLink(writer, createStreamlineIconsUrl(context.getExternalContext().getRequestContextPath(), "StreamlineIcons.css")); //$NON-NLS-1$
    }
  }

  private static String createStreamlineIconsUrl(String contextPath, String resource)
  {
    return contextPath + "/webjars/streamline-icons/" + STREAMLINE_ICONS_VERSION + "/" + resource; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  private static void registerPrimefacesLocales(FacesContext context, ResponseWriter writer) throws IOException
  {
    // createResource returns null when the library resource is not found, and then no script is
    // written.
    Resource resource = context.getApplication().getResourceHandler().createResource("i18n/locales.js", "primefaces"); //$NON-NLS-1$ //$NON-NLS-2$
    if (resource != null)
    {
      // getRequestPath supplies the browser-facing URL of the resource.
      writeScript(writer, resource.getRequestPath());
    }
  }

  private static void writeCssLink(ResponseWriter writer, String href) throws IOException
  {
    // A null component argument means the element and attributes are not tied to any component.
    writer.startElement("link", null); //$NON-NLS-1$
    writer.writeAttribute("type", "text/css", null); //$NON-NLS-1$ //$NON-NLS-2$
    writer.writeAttribute("rel", "stylesheet", null); //$NON-NLS-1$ //$NON-NLS-2$
    writer.writeAttribute("href", href, null); //$NON-NLS-1$
    writer.endElement("link"); //$NON-NLS-1$
  }

  private static void writeScript(ResponseWriter writer, String src) throws IOException
  {
    writer.startElement("script", null); //$NON-NLS-1$
    writer.writeAttribute("type", "text/javascript", null); //$NON-NLS-1$ //$NON-NLS-2$
    writer.writeAttribute("src", src, null); //$NON-NLS-1$
    writer.endElement("script"); //$NON-NLS-1$
  }

  /**
   * @see javax.faces.render.RendererWrapper#getWrapped()
   */
  @Override
  public Renderer getWrapped()
  {
    return wrapped;
  }

}

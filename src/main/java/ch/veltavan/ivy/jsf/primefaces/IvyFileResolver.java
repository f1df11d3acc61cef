package ch.veltavan.ivy.jsf.primefaces;

import ch.veltavan.ivy.dialog.execution.jsf.controller.el.resolver.IvyAutoInitBeanPropertyELResolver;
import ch.veltavan.ivy.scripting.objects.File;
import ch.veltavan.log.Logger;
import ch.veltavan.util.GuidUtil;

import java.beans.FeatureDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.el.ELContext;
import javax.el.ELException;
import javax.el.ELResolver;
import javax.el.PropertyNotFoundException;
import javax.el.PropertyNotWritableException;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang3.StringUtils;
import org.primefaces.model.file.UploadedFile;

/**
 * Custom EL-Resolver, which intercepts assignments into beans
 * and checks whether the assigned values are {@link UploadedFile} and whether the bean-property 
 * targets respectively is a {@link File}. If those conditions are given,
 * the incoming {@link UploadedFile} is converted into a {@link File} which is assigned to this
 * target property.
 */
public class IvyFileResolver extends ELResolver {

  private static final Logger LOGGER = Logger.getClassLogger(IvyFileResolver.class);
  private static final PropertyUtilsBean PROPERTY_UTILS = new PropertyUtilsBean();

  /**
   * Reads are never resolved here and fall through to the next resolver in the chain.
   */
  @Override
  public Object getValue(ELContext context, Object base, Object property)
          throws NullPointerException, PropertyNotFoundException, ELException {

    return null;
  }

  /**
   * For a File-typed bean property, this reports UploadedFile as the type and marks the property
   * resolved, so the upload object can reach setValue.
   */
  @Override
  public Class<?> getType(ELContext context, Object base, Object property)
          throws NullPointerException, PropertyNotFoundException, ELException {

    if (context == null) {
      throw new NullPointerException();
    }
    if(isIvyFile(base, property)) {
      context.setPropertyResolved(true);
      return UploadedFile.class;
    }
    return null;
  }

  /**
   * If the given value is an {@link UploadedFile} and the target-bean-property a {@link File}, then
   * copy the incoming value into the scripting-temp-dir and add a proper scripting-file-wrapper-
   * reference to the target property.
   */
  @Override
  public void setValue(ELContext context, Object base, Object property,
          Object value) throws NullPointerException, PropertyNotFoundException,
          PropertyNotWritableException, ELException {

    if (context == null) {
      throw new NullPointerException();
    }

    // Only an UploadedFile assigned to a File property is handled. Every other assignment stays
    // unresolved for the next resolver.
    if (value instanceof UploadedFile uploadedFile) {
      if (isIvyFile(base, property)) {
        context.setPropertyResolved(true);
        convertToIvyFile(context, base, property, uploadedFile);
      }
    }
  }

  /**
   * Converts the incoming {@link UploadedFile} into an Ivy {@link File} - which resides in the
   * "scripting" directory - and refresh the related managed-bean-property.
   */
  private void convertToIvyFile(ELContext context, Object base, Object property, UploadedFile uploadedFile) {
    try {
      // The fresh GUID folder keeps uploads with the same name apart, e.g. "<guid>/report.pdf".
      File ivyFile = new File(GuidUtil.generateID() + "/" + getFileName(uploadedFile), true);
      try (InputStream in = uploadedFile.getInputStream()) {
        java.io.File javaFile = ivyFile.getJavaFile();
        // The GUID folder must exist before FileOutputStream can create the file in it.
        javaFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(javaFile)) {
          in.transferTo(out);
          // The property is set only after the content has been copied, then the change is pushed
          // to the parent bean.
          PROPERTY_UTILS.setProperty(base, property.toString(), ivyFile);
          IvyAutoInitBeanPropertyELResolver.setParentValue(context, base, property);          
        }
      }
    } catch (Exception ex) {
      // The property keeps its old value, and because the property is already marked resolved, no
      // other resolver handles the assignment: the failure is thrown on to the page's request.
      LOGGER.error(ex);
      throw new ELException(ex);
    }
  }

  /**
   * Drops any client-side path, e.g. "C:\docs\a.txt" becomes "a.txt".
   */
  private String getFileName(UploadedFile uploadedFile) {
    String fileName = uploadedFile.getFileName();
    fileName = StringUtils.replace(fileName, "\\", "/");
    if (StringUtils.contains(fileName, "/")) {
      fileName = StringUtils.substringAfterLast(fileName, "/");
    }
    return fileName;
  }

  @Override
  public Iterator<FeatureDescriptor> getFeatureDescriptors(
          ELContext context, Object base) {

    if (context == null) {
      throw new NullPointerException();
    }

    return null;
  }

  @Override
  public Class<?> getCommonPropertyType(ELContext context,
          Object base) {

    if (context == null) {
      throw new NullPointerException();
    }

    return null;
  }

  @Override
  public boolean isReadOnly(ELContext context, Object base,
          Object property) throws NullPointerException,
          PropertyNotFoundException, ELException {

    if (context == null) {
      throw new NullPointerException();
    }

    return false;
  }

  /**
   * An error from getPropertyType, such as an unknown property, is logged and counts as not a
   * File.
   */
  private boolean isIvyFile(Object bean, Object property) {
    try {
      if (bean != null && property != null && File.class.equals(PROPERTY_UTILS.getPropertyType(bean, property.toString()))) {
        return true;
      }
    } catch (Exception ex) {
      LOGGER.error(ex);
    }
    return false;
  }
}

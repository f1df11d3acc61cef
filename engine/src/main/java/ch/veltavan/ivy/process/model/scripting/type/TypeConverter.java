package ch.veltavan.ivy.process.model.scripting.type;

import java.util.List;

/**
 * Converts between qualified type names and the short names IvyScript knows without a package:
 * the types of <code>java.lang</code> and the IvyScript objects.
 */
public class TypeConverter
{
  private static final String JAVA_LANG = "java.lang.";
  private static final String SCRIPT_OBJECTS = "ch.veltavan.ivy.scripting.objects.";

  public static String simplify(String type)
  {
    for (var pkg : List.of(JAVA_LANG, SCRIPT_OBJECTS))
    {
      if (type.startsWith(pkg) && isSimple(type.substring(pkg.length())))
      {
        return type.substring(pkg.length());
      }
    }
    return type;
  }

  public static String qualify(String type)
  {
    if (!isSimple(type))
    {
      return type;
    }
    try
    {
      Class.forName(JAVA_LANG + type);
      return JAVA_LANG + type;
    }
    catch (ClassNotFoundException ex)
    {
      return SCRIPT_OBJECTS + type;
    }
  }

  private static boolean isSimple(String name)
  {
    return name.matches("[A-Z][A-Za-z0-9_]*");
  }
}

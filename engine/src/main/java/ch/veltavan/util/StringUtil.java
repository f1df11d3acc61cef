package ch.veltavan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Literals are texts in double quotes with backslash escapes, e.g. <code>"say \"hi\"\n"</code>; a
 * literal sequence lists literals separated by commas.
 */
public class StringUtil
{
  private static final Pattern LITERAL = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"", Pattern.DOTALL);

  public static String string2Literal(String text)
  {
    return '"' + escape(text).replace("\"", "\\\"") + '"';
  }

  /**
   * Decodes a text that is one literal; any other text comes back as it is.
   */
  public static String optionalLiteral2String(String text)
  {
    var literal = LITERAL.matcher(text);
    return literal.matches() ? unescape(literal.group(1)) : text;
  }

  public static List<String> literalSequence2StringVector(String sequence)
  {
    var texts = new ArrayList<String>();
    if (sequence != null)
    {
      var literal = LITERAL.matcher(sequence);
      while (literal.find())
      {
        texts.add(unescape(literal.group(1)));
      }
    }
    return texts;
  }

  public static String stringVector2LiteralSequence(List<String> texts)
  {
    return texts.stream().map(StringUtil::string2Literal).collect(Collectors.joining(","));
  }

  /**
   * Escapes backslashes and line breaks, so that the text fits on one line.
   */
  public static String escape(String text)
  {
    return text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
  }

  public static String unescape(String text)
  {
    var plain = new StringBuilder();
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '\\' && i + 1 < text.length())
      {
        c = text.charAt(++i);
        c = c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c;
      }
      plain.append(c);
    }
    return plain.toString();
  }
}

package ch.veltavan.ivy.process.model.element.activity.value.email;

import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.util.StringUtil;

import java.util.List;
import java.util.stream.Stream;

/**
 * The files attached to a mail, each an expression. Raw text: the expressions as literal sequence.
 */
public record Attachments(List<IvyScriptExpression> expressions)
{
  public static Attachments parse(String raw)
  {
    return new Attachments(StringUtil.literalSequence2StringVector(raw).stream().map(IvyScriptExpression::new).toList());
  }

  public String getRawValue()
  {
    return StringUtil.stringVector2LiteralSequence(stream().map(IvyScriptExpression::getRawExpression).toList());
  }

  public Stream<IvyScriptExpression> stream()
  {
    return expressions.stream();
  }
}

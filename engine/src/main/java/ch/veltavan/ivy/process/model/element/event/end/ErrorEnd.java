/*
 * Models an error end; its error definition is split over two aspects, one for the expression and
 * one for the code.
 */
package ch.veltavan.ivy.process.model.element.event.end;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.end.value.ErrorDefinition;
import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * Ends a process path by throwing an error.
 */
public class ErrorEnd extends NodeElement
{
  public ErrorDefinition getErrorDefinition()
  {
    return new ErrorDefinition(new IvyScriptExpression(getRawAspect(Aspects.ERROR_EXPR)),
            new ErrorCode(getRawAspect(Aspects.ERROR_CODE)));
  }

  public void setErrorDefinition(ErrorDefinition error)
  {
    // Both aspects are always written, even empty, so setting a definition replaces whatever
    // either held before.
    setAspect(Aspects.ERROR_EXPR, error.getErrorExpression().getRawExpression());
    setAspect(Aspects.ERROR_CODE, error.getErrorCode().getRawCode());
  }
}

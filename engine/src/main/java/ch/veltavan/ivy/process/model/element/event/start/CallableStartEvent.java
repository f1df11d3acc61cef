/*
 * Maps the call signature of a callable start onto three aspects per direction: the signature
 * name, a declaration map name=type and an info map name=description. getSignature builds input
 * and output parameter lists through parameters(), and setSignature splits them back through
 * setParameters().
 */
package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;
import ch.veltavan.ivy.process.model.value.scripting.CallSignature;
import ch.veltavan.ivy.process.model.value.scripting.VariableDesc;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A start that others call with parameters. Its parameters are kept as properties: the
 * declaration aspect name=type, the info aspect name=description.
 */
public class CallableStartEvent extends NodeElement
{
  public CallSignature getSignature()
  {
    return new CallSignature(getRawAspect(Aspects.CALL_SIGNATURE),
            parameters(Aspects.INPUT_PARAMETER_DECL, Aspects.INPUT_PARAMETER_INFO),
            parameters(Aspects.OUTPUT_PARAMETER_DECL, Aspects.OUTPUT_PARAMETER_INFO));
  }

  public void setSignature(CallSignature signature)
  {
    setAspect(Aspects.CALL_SIGNATURE, signature.getName());
    setParameters(signature.getInputParameters(), Aspects.INPUT_PARAMETER_DECL, Aspects.INPUT_PARAMETER_INFO);
    setParameters(signature.getOutputParameters(), Aspects.OUTPUT_PARAMETER_DECL, Aspects.OUTPUT_PARAMETER_INFO);
  }

  private List<VariableDesc> parameters(String declAspect, String infoAspect)
  {
    var infos = PropertyBasedValueObject.parse(getRawAspect(infoAspect));
    // Parameters come from the declarations only; each description is looked up by name and
    // defaults to empty, so an info entry without a matching declaration is dropped.
    return PropertyBasedValueObject.parse(getRawAspect(declAspect)).entrySet().stream()
            .map(decl -> new VariableDesc(decl.getKey(), decl.getValue(), new VariableDesc.Info(infos.getOrDefault(decl.getKey(), ""))))
            .toList();
  }

  private void setParameters(List<VariableDesc> parameters, String declAspect, String infoAspect)
  {
    // Linked maps keep the list order; a repeated name keeps its first position but takes the
    // later type.
    var decls = new LinkedHashMap<String, String>();
    var infos = new LinkedHashMap<String, String>();
    for (var parameter : parameters)
    {
      decls.put(parameter.getName(), parameter.getType());
      // Empty descriptions are not stored; reading back yields empty for them anyway.
      if (!parameter.getInfo().getDescription().isEmpty())
      {
        infos.put(parameter.getName(), parameter.getInfo().getDescription());
      }
    }
    // Both aspects are rewritten even for an empty list.
    setAspect(declAspect, PropertyBasedValueObject.format(decls));
    setAspect(infoAspect, PropertyBasedValueObject.format(infos));
  }
}

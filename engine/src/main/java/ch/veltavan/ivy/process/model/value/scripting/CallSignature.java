/*
 * Immutable description of a callable start's name and its input and output parameters; each
 * setter returns a new signature with one component replaced.
 */
package ch.veltavan.ivy.process.model.value.scripting;

import java.util.List;

/**
 * Name, input and output parameters of a callable start.
 */
public record CallSignature(String name, List<VariableDesc> inputParameters, List<VariableDesc> outputParameters)
{
  public String getName()
  {
    return name;
  }

  public CallSignature setName(String newName)
  {
    return new CallSignature(newName, inputParameters, outputParameters);
  }

  public List<VariableDesc> getInputParameters()
  {
    // The list is returned as stored, and the setters pass it on uncopied, so signatures derived
    // from this one share it.
    return inputParameters;
  }

  public CallSignature setInputParameters(List<VariableDesc> parameters)
  {
    return new CallSignature(name, parameters, outputParameters);
  }

  public List<VariableDesc> getOutputParameters()
  {
    return outputParameters;
  }

  public CallSignature setOutputParameters(List<VariableDesc> parameters)
  {
    return new CallSignature(name, inputParameters, parameters);
  }
}

/*
 * Immutable variable description holding a name, a qualified type and a nested Info with its
 * description; setInfo and setDescription return new records.
 */
package ch.veltavan.ivy.process.model.value.scripting;

/**
 * A declared variable (e.g. a parameter) with its qualified type.
 */
public record VariableDesc(String name, String type, Info info)
{
  public VariableDesc(String name, String type)
  {
    // Gives the variable an Info with an empty description, so getInfo does not return null for
    // this constructor.
    this(name, type, new Info(""));
  }

  public String getName()
  {
    return name;
  }

  public String getType()
  {
    return type;
  }

  public Info getInfo()
  {
    return info;
  }

  public VariableDesc setInfo(Info newInfo)
  {
    return new VariableDesc(name, type, newInfo);
  }

  public record Info(String description)
  {
    public String getDescription()
    {
      return description;
    }

    public Info setDescription(String newDescription)
    {
      return new Info(newDescription);
    }
  }
}

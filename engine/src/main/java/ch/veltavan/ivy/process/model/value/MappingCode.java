/*
 * Holds an element's mappings and script code as one immutable value, read from and written to two
 * named raw aspects of a node; the setters return copies.
 */
package ch.veltavan.ivy.process.model.value;

import ch.veltavan.ivy.process.acl.element.value.MappingsConverter;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.value.Mappings;

/**
 * Mappings followed by script code; an element keeps them in a mapping table aspect and a code
 * aspect.
 */
public record MappingCode(Mappings mappings, String code)
{
  public static final MappingCode EMPTY = new MappingCode(Mappings.EMPTY, "");

  public static MappingCode read(RawAspects node, String tableAspect, String codeAspect)
  {
    // The table aspect's text goes through MappingsConverter into the target-to-expression map,
    // while the code aspect is taken as it is.
    var mappings = new Mappings(MappingsConverter.parse(node.getRawAspect(tableAspect)));
    return new MappingCode(mappings, node.getRawAspect(codeAspect));
  }

  public void write(RawAspects node, String tableAspect, String codeAspect)
  {
    // Pass the same aspect names as to read, so that read finds the pair where this writes it.
    node.setAspect(tableAspect, MappingsConverter.toAspect(mappings));
    node.setAspect(codeAspect, code);
  }

  public Mappings getMappings()
  {
    return mappings;
  }

  public MappingCode setMappings(Mappings newMappings)
  {
    return new MappingCode(newMappings, code);
  }

  public String getCode()
  {
    return code;
  }

  public MappingCode setCode(String newCode)
  {
    return new MappingCode(mappings, newCode);
  }
}

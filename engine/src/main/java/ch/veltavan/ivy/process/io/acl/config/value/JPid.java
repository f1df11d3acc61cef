package ch.veltavan.ivy.process.io.acl.config.value;

import ch.veltavan.ivy.process.io.acl.config.serializer.util.JSingleLineText;
import ch.veltavan.ivy.process.model.NodeElement;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

/**
 * Writes the PID of an element relative to the owner's process: an element of the same process as
 * its f-number (<code>f12</code>), any other with its full PID.
 */
public class JPid implements JsonValueObjectAdapter<String>
{
  private final String process;

  private JPid(String process)
  {
    this.process = process;
  }

  public static JPid relative(NodeElement owner)
  {
    var pid = owner.getPid();
    int elementStart = pid == null ? -1 : pid.lastIndexOf("-f");
    return new JPid(elementStart < 0 ? null : pid.substring(0, elementStart));
  }

  @Override
  public Optional<JsonNode> toJson(String pid)
  {
    if (process != null && pid.startsWith(process + "-f"))
    {
      pid = pid.substring(process.length() + 1);
    }
    return new JSingleLineText().toJson(pid);
  }

  /**
   * An f-number resolves only for an owner with a PID.
   */
  @Override
  public Optional<String> toValue(JsonNode json)
  {
    return new JSingleLineText().toValue(json)
            .flatMap(pid -> pid.matches("f[0-9]+")
                    ? Optional.ofNullable(process).map(p -> p + "-" + pid)
                    : Optional.of(pid));
  }
}

package ch.veltavan.ivy.process.io;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.Optional;

/**
 * Builds a JSON object field by field.
 */
public class NodeWriter
{
  public final ObjectNode jNode;

  public NodeWriter()
  {
    this(JsonNodeFactory.instance.objectNode());
  }

  private NodeWriter(ObjectNode jNode)
  {
    this.jNode = jNode;
  }

  /**
   * Writes into the given node when it is an object, else into a new one.
   */
  public static NodeWriter appendOrCreate(JsonNode node)
  {
    return node instanceof ObjectNode object ? new NodeWriter(object) : new NodeWriter();
  }

  public Field field(String name)
  {
    return new Field(name);
  }

  public void setText(String name, String text)
  {
    jNode.put(name, text);
  }

  public void set(String name, JsonNode value)
  {
    jNode.set(name, value);
  }

  public void setAll(ObjectNode fields)
  {
    jNode.setAll(fields);
  }

  /**
   * The object, or empty while it has no fields.
   */
  public Optional<JsonNode> getJson()
  {
    return jNode.isEmpty() ? Optional.empty() : Optional.of(jNode);
  }

  public class Field
  {
    private final String name;

    private Field(String name)
    {
      this.name = name;
    }

    public void write(JsonNode value)
    {
      jNode.set(name, value);
    }

    public void write(String text)
    {
      write(TextNode.valueOf(text));
    }

    /**
     * Writes the field as the first of its object.
     */
    public void writeFirst(JsonNode value)
    {
      ObjectNode others = jNode.objectNode().setAll(jNode);
      others.remove(name);
      jNode.removeAll();
      jNode.set(name, value);
      jNode.setAll(others);
    }

    public void writeFirst(String text)
    {
      writeFirst(TextNode.valueOf(text));
    }
  }
}

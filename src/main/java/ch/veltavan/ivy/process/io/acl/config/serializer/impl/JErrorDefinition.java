/*
 * Writes the error definition of an error end as one JSON object with an optional expression and
 * code, and rebuilds the definition from that object.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.model.element.event.end.ErrorEnd;
import ch.veltavan.ivy.process.model.element.event.end.value.ErrorDefinition;
import ch.veltavan.ivy.process.model.element.value.IvyScriptExpression;
import ch.veltavan.ivy.process.model.value.ErrorCode;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

public class JErrorDefinition implements ConfigAspectSerializer
{

  @Override
  public boolean supports(ConfKey config)
  {
    if (config.node instanceof ErrorEnd) {
      if (config.name.equals(Aspects.ERROR_EXPR) || config.name.equals(Aspects.ERROR_CODE)
              || config.name.equals("error")) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void toJson(ConfKey config, String value, NodeWriter parent)
  {
    // Up to three keys of one node map to this single object, so the first call writes it and
    // later calls for the same parent return here.
    JsonNode existing = parent.jNode.get("error");
    if (existing != null) {
      return;
    }

    var error = new NodeWriter();
    var errorEnd = (ErrorEnd)config.node;
    var errorDef = errorEnd.getErrorDefinition();
    // An empty definition produces no error field at all; otherwise each part is added only when
    // it has content.
    if (errorDef.isEmpty())
    {
      return;
    }
    var expression = errorDef.getErrorExpression();
    if (expression.isNotEmpty())
    {
      error.setText("expression", expression.getRawExpression());
    }
    var code = errorDef.getErrorCode();
    if (!code.isEmpty())
    {
      error.setText("code", code.getRawCode());
    }
    parent.set("error", error.jNode);
  }

  @Override
  public void fromJson(ConfKey config, JsonNode error)
  {
    // Absent fields fall back to the EMPTY values and the whole definition is replaced. For
    // example, {"code":"E1"} gives an empty expression and code E1, dropping any expression set
    // earlier.
    var expression = Optional.ofNullable(error.get("expression"))
            .map(JsonNode::asText)
            .map(IvyScriptExpression::new)
            .orElse(IvyScriptExpression.EMPTY);

    var code = Optional.ofNullable(error.get("code")).map(JsonNode::asText).map(ErrorCode::new).orElse(ErrorCode.EMPTY);
    
    var definition = new ErrorDefinition(expression, code);
    var errorEnd = (ErrorEnd) config.node;
    errorEnd.setErrorDefinition(definition);
  }

}

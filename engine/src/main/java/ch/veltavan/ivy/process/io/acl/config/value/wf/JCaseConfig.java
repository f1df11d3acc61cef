package ch.veltavan.ivy.process.io.acl.config.value.wf;

import ch.veltavan.ivy.process.io.acl.config.value.JPropertiesValueObject;
import ch.veltavan.ivy.process.io.acl.config.value.JsonValueObjectAdapter;
import ch.veltavan.ivy.process.model.NodeElement;
import ch.veltavan.ivy.process.model.element.event.start.RequestStart;
import ch.veltavan.ivy.process.model.element.value.CaseConfig;
import ch.veltavan.ivy.process.model.element.value.PropertyBasedValueObject;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

/**
 * The properties of a case config as JSON, like {@link JPropertiesValueObject}.
 */
public class JCaseConfig implements JsonValueObjectAdapter<CaseConfig>
{
  /**
   * Attaches the started case to the business case of the process that started it.
   */
  public static final String ATTACH_TO_BUSINESS_CASE = "attachToBusinessCase";

  private boolean canAttach = true;

  /**
   * Only a start creates the case it configures, so only there is the business case attach
   * written.
   */
  public JCaseConfig canControlBusinessCaseAttach(NodeElement node)
  {
    canAttach = node instanceof RequestStart;
    return this;
  }

  @Override
  public Optional<JsonNode> toJson(CaseConfig config)
  {
    var props = PropertyBasedValueObject.parse(config.getRawValue());
    if (!canAttach)
    {
      props.remove(ATTACH_TO_BUSINESS_CASE);
    }
    return new JPropertiesValueObject().toJson(new PropertyBasedValueObject(PropertyBasedValueObject.format(props)));
  }

  @Override
  public Optional<CaseConfig> toValue(JsonNode json)
  {
    return new JPropertiesValueObject().toValue(json).map(props -> new CaseConfig(props.getRawValue()));
  }
}

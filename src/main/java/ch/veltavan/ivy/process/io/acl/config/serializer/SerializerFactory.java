/*
 * Chooses the serializer for one configuration key of a process element. Each registered
 * ConfigAspectSerializer is asked in turn whether it supports the key, and the first one that does
 * handles both writing to and reading from JSON. A key that no registered serializer claims falls
 * back to plain text handling by JTextAspect.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer;

import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JBooleanAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JCacheAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JCodeAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JEMailAspects;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JErrorDefinition;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JEscapedLiteralAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JEscapedLiteralsAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JExceptionCaller;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JMacroAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JMappingsAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JPropertiesAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JProtectedStart;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JSqlStatementAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.JTextAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JCallableStart;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JCallableStartMappings;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JCallerActivity;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JHdCallAspects;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JScriptableOutput;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.call.JStartCustomFieldsAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.JCaseDataAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.JRoleAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.JTaskDataAspect;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.JTaskDataAspects;
import ch.veltavan.ivy.process.io.acl.config.serializer.impl.wf.intermediate.JTimeoutAspect;

import java.util.List;

public class SerializerFactory
{

  /**
   * Order matters because lookup stops at the first match and some serializers claim the same
   * names. Aspects.BEAN_CONFIG is claimed by JEMailAspects for EMail nodes and by
   * JEscapedLiteralAspect for any node. Since JEMailAspects is listed first, an EMail's bean
   * config goes to the mail serializer, while the bean config of other nodes is handled as escaped
   * text. JBooleanAspect, listed last, only sees keys that no earlier entry took.
   */
  private static List<ConfigAspectSerializer> SERIALIZERS = List.of(
    new JCaseDataAspect(),
    new JTaskDataAspect(),
    new JTaskDataAspects(),
    new JCallableStart(),
    new JCallableStartMappings(),
    new JCallerActivity(),
    new JHdCallAspects(),
    new JScriptableOutput(),
    new JCodeAspect(),
    new JMacroAspect(),
    new JTimeoutAspect(),
    new JStartCustomFieldsAspect(),
    new JCacheAspect(),   
    new JEMailAspects(),
    new JSqlStatementAspect(),
    new JRoleAspect(),
    new JEscapedLiteralAspect(),
    new JEscapedLiteralsAspect(),
    new JProtectedStart(),
    new JErrorDefinition(),
    new JExceptionCaller(),
    new JMappingsAspect(),
    new JPropertiesAspect(),
    new JBooleanAspect()
    );

  public static ConfigAspectSerializer forConfig(ConfigAspectSerializer.ConfKey config)
  {
    // A key that nothing in the list supports gets a new JTextAspect, so this never returns null.
    return SERIALIZERS.stream().filter(reader -> reader.supports(config)).findFirst().orElse(new JTextAspect());
  }
  
}

/*
 * Serializes the IgnoreableExceptionConfig settings of program interface, e-mail, database and web
 * service elements. Each supported pair of key and node type maps to one such property of the
 * node: read picks the getter and write picks the matching setter. Both use the same branch order,
 * so they address the same property. toJson converts the read value through
 * JIgnoreableExceptionConfig, and fromJson converts the JSON and passes the result to the setter.
 */
package ch.veltavan.ivy.process.io.acl.config.serializer.impl;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.io.NodeWriter;
import ch.veltavan.ivy.process.io.acl.config.serializer.ConfigAspectSerializer;
import ch.veltavan.ivy.process.io.acl.config.value.JIgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.element.activity.Database;
import ch.veltavan.ivy.process.model.element.activity.EMail;
import ch.veltavan.ivy.process.model.element.activity.ProgramInterface;
import ch.veltavan.ivy.process.model.element.activity.ThirdPartyProgramInterface;
import ch.veltavan.ivy.process.model.element.activity.WebServiceCall;
import ch.veltavan.ivy.process.model.element.activity.pi.PiErrorCaller;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.function.Consumer;

public class JExceptionCaller implements ConfigAspectSerializer
{

  @Override
  public boolean supports(ConfKey config)
  {
    // Three key names are accepted, each only on certain node types: the exception handler key on
    // PI error callers, e-mails and web service calls; the database exception key on databases;
    // and the timeout exception handler key on program and third-party program interfaces.
    if (Aspects.EXCEPTION_HANDLER.equals(config.name) && ((config.node instanceof PiErrorCaller) ||
        (config.node instanceof EMail) ||
        (config.node instanceof WebServiceCall)) 
        || Aspects.DB_EXCEPTION.equals(config.name) && (config.node instanceof Database) 
        || Aspects.TIMEOUT_EXCEPTION_HANDLER.equals(config.name) && ((config.node instanceof ProgramInterface) || (config.node instanceof ThirdPartyProgramInterface))) {
      return true;
    }
    return false;
  }

  @Override
  public void fromJson(ConfKey config, JsonNode json)
  {
    // The converter also gets a supplier that reads the node's current value; nothing is set when
    // conversion yields no value.
    new JIgnoreableExceptionConfig(config.node).config(() -> read(config)).toValue(json).ifPresent(write(config)); 
  }

  @Override
  public void toJson(ConfKey config, String rawAspect, NodeWriter parent)
  {
    new JIgnoreableExceptionConfig(config.node).toJson(read(config)).ifPresent(parent.field(config.name)::write);
  }
  
  private IgnoreableExceptionConfig read(ConfKey config)
  {
    // check for timeout
    if (config.name.equals(Aspects.TIMEOUT_EXCEPTION_HANDLER))
    {
      if (config.node instanceof ProgramInterface)
      {
        return ((ProgramInterface)config.node).getTimeout().getException();
      }
      if (config.node instanceof ThirdPartyProgramInterface)
      {
        return ((ThirdPartyProgramInterface)config.node).getTimeout().getException();
      }
    }
    // check for Pi error
    if (config.node instanceof PiErrorCaller) {
      return ((PiErrorCaller) config.node).getProgramException();
    }

    // check for email mail exception
    if (config.node instanceof EMail)
    {
      return ((EMail) config.node).getTechnicalException();
    }
    // check for db
    if (config.node instanceof Database)
    {
      return ((Database) config.node).getTechnicalException();
    }
    // check for call
    if (config.node instanceof WebServiceCall)
    {
      return ((WebServiceCall) config.node).getServiceException();
    }

    // This is reached only when no branch matches the node, which supports rules out for every
    // accepted key.
    return null;
  }
  
  private Consumer<IgnoreableExceptionConfig> write(ConfKey config)
  {
    // check for timeout
    if (config.name.equals(Aspects.TIMEOUT_EXCEPTION_HANDLER))
    {
      if (config.node instanceof ProgramInterface)
      {
        var pi = (ProgramInterface)config.node;
        // setException returns the timeout value to keep, which is stored back with setTimeout.
        return ex -> pi.setTimeout(pi.getTimeout().setException(ex));
      }
      if (config.node instanceof ThirdPartyProgramInterface)
      {
        var pi = ((ThirdPartyProgramInterface)config.node);
        return ex -> pi.setTimeout(pi.getTimeout().setException(ex));
      }
    }
    // check for Pi error
    if (config.node instanceof PiErrorCaller) {
      return ex -> ((PiErrorCaller) config.node).setProgramException(ex);
    }

    // check for email mail exception
    if (config.node instanceof EMail)
    {
      return ex -> ((EMail)config.node).setTechnicalException(ex);
    }
    // check for db
    if (config.node instanceof Database)
    {
      return ex -> ((Database)config.node).setTechnicalException(ex);
    }
    // check for call
    if (config.node instanceof WebServiceCall)
    {
      return ex -> ((WebServiceCall)config.node).setServiceException(ex);
    }
    
    return null;
  }

}

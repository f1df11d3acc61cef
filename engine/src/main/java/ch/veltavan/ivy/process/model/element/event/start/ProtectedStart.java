/*
 * Gives a start its access check, whose failure handling is kept as one IgnoreableExceptionConfig
 * in the role exception aspect.
 */
package ch.veltavan.ivy.process.model.element.event.start;

import ch.veltavan.ivy.components.more.Aspects;
import ch.veltavan.ivy.process.model.RawAspects;
import ch.veltavan.ivy.process.model.element.event.start.value.StartAccessPermissions;
import ch.veltavan.ivy.process.model.element.value.IgnoreableExceptionConfig;
import ch.veltavan.ivy.process.model.value.ErrorCode;

/**
 * A start that only permitted users may use.
 */
public interface ProtectedStart extends RawAspects
{
  default StartAccessPermissions getRequiredPermissions()
  {
    // An empty aspect yields IVY_SECURITY as error code; setRequiredPermissions stores only the
    // wrapped config.
    return new StartAccessPermissions(IgnoreableExceptionConfig.parse(getRawAspect(Aspects.ROLE_EXCEPTION),
            ErrorCode.IVY_SECURITY));
  }

  default void setRequiredPermissions(StartAccessPermissions permissions)
  {
    setAspect(Aspects.ROLE_EXCEPTION, permissions.getException().toRaw());
  }
}

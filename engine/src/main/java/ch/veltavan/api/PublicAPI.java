package ch.veltavan.api;

import java.lang.annotation.Documented;

/**
 * Marks a type or member as part of the public API offered to processes and pages.
 */
@Documented
public @interface PublicAPI
{
}

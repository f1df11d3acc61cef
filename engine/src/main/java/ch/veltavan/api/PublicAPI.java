package ch.veltavan.api;

import java.lang.annotation.Documented;

/**
 * Marks a type or member as part of the engine's public API.
 */
@Documented
public @interface PublicAPI
{
}

package ch.veltavan.ivy.engine.rest.service;

/**
 * <p>Context for which a REST resource is requested.</p>
 * 
 * <p>There are two types of invocations:
 *   <ul>
 *     <li>System context: Only for infrastructure to communicate with an Engine. This is always the same context, regardless of the invoking security context.</li>
 *     <li>Application security context.</li>
 *   </ul>
 * </p>
 *
 */
public record Context(
	/** Name of the uri path. Example: 'system', 'public', or any application security context (without spaces) */
	String name,
	/** A system context is used for infrastructure to communicate in between Engines */
	boolean isSystemContext
) {}

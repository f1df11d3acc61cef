/*
 * Holds the OpenAPI tag that groups the security REST resources.
 */
package ch.veltavan.ivy.security.rest;

public interface SecurityResources {

  String TAG = "security";

}

/*
 * Names the two directions a sort can take.
 */
package ch.veltavan.ivy.persistence;

public enum OrderDirection
{
  ASCENDING,
  DESCENDING
}

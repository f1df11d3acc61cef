// Stand-in for the engine's applications: how process model versions relate to each other.
package ch.veltavan.ivy.application;

public enum ProcessModelVersionRelation
{
  /** the projects a project requires, and theirs in turn */
  REQUIRED
}

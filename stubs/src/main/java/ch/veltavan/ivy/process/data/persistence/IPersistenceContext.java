// Stand-in for the engine's persistence (JPA) context; pages and processes get it from the Ivy environment.
package ch.veltavan.ivy.process.data.persistence;

public interface IPersistenceContext
{
}

/*
 * Backs a set with a concurrent key set, so adds, size and iteration can run from many threads;
 * the other set methods come from AbstractSet and build on this iterator.
 */
package ch.veltavan.util.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread safe hash set.
 */
public class ConcurrentHashSet<E> extends AbstractSet<E>
{
  private final Set<E> elements = ConcurrentHashMap.newKeySet();

  @Override
  public boolean add(E element)
  {
    return elements.add(element);
  }

  @Override
  public Iterator<E> iterator()
  {
    return elements.iterator();
  }

  @Override
  public int size()
  {
    return elements.size();
  }

  @Override
  public void clear()
  {
    elements.clear();
  }
}

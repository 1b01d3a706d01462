/*
 * Minimal iterator with hasNext and next, without remove.
 */
package se.pelrabex.extensions.store;

public interface MTIterator<T> {

  boolean hasNext();

  T next();
}

/*
 * A user, exposed only by full name.
 */
package se.pelrabex.extensions.store;

public interface MTUser {

  String getFullName();
}

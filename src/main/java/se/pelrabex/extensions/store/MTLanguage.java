/*
 * A language, given by its code and display name.
 */
package se.pelrabex.extensions.store;

public interface MTLanguage {

  String getCode();

  String getName();
}

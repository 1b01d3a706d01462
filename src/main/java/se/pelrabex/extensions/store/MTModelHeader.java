/*
 * Identifies a model by UUID and title.
 */
package se.pelrabex.extensions.store;

public interface MTModelHeader {

  String getUUID();

  String getTitle();
}

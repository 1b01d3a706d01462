/*
 * Says whether a factory supports an item, and holds that item.
 */
package se.pelrabex.extensions.ui.editors;

public interface EditSupport {

  boolean isSupporting();

  Object getItem();
}

/*
 * Starts editing with a support object at a row and column.
 */
package se.pelrabex.extensions.ui.editors;

public interface Editor {

  void startEdit(EditSupport support, int row, int column);
}

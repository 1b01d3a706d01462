/*
 * Checks an item's support for a find string and returns an editor for that support.
 */
package se.pelrabex.extensions.ui.editors;

public interface EditorFactory {

  EditSupport getSupport(Object item, String find);

  Editor getEditor(EditSupport support);
}

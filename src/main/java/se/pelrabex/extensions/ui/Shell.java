/*
 * Opens models, edits symbols at a row and column with a find string, and returns its frame.
 */
package se.pelrabex.extensions.ui;

import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;

public interface Shell {

  void open(MTModelHeader model);

  void edit(MTSymbolHeader symbol, int row, int column, String find);

  ShellFrame getShellFrame();
}

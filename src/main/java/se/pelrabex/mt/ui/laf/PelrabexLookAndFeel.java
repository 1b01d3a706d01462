/*
 * Metal look and feel that, once Metal's own class defaults are in place, maps root panes to the
 * custom root pane UI by class name; putting the entry after super is what lets it replace
 * Metal's.
 */
package se.pelrabex.mt.ui.laf;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class PelrabexLookAndFeel extends MetalLookAndFeel {
  @Override
  protected void initClassDefaults(UIDefaults table) {
    super.initClassDefaults(table);
    table.put("RootPaneUI", "se.pelrabex.mt.ui.laf.rootpane.PelrabexRootPaneUI");
  }
}

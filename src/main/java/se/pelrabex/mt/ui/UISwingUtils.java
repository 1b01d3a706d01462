/*
 * Installs the application's Metal-based look and feel and, if asked, moves every font default to
 * the Dialog family.
 */
package se.pelrabex.mt.ui;

import java.awt.Font;
import java.util.Collections;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import se.pelrabex.mt.ui.laf.PelrabexLookAndFeel;

public class UISwingUtils {
  /** internationalFont: every font becomes the Dialog font, which covers more scripts. */
  public static void initLAF(boolean internationalFont) {
    try {
      UIManager.setLookAndFeel(new PelrabexLookAndFeel());
    } catch (UnsupportedLookAndFeelException ex) {
      // A failed install is rethrown unchecked, so callers need not declare the checked exception.
      throw new IllegalStateException(ex);
    }
    if (!internationalFont) {
      return;
    }
    UIDefaults defaults = UIManager.getLookAndFeelDefaults();
    // The keys are copied into a list first because entries are replaced during the loop.
    for (Object key : Collections.list(defaults.keys())) {
      if (defaults.get(key) instanceof FontUIResource font) {
        // Style and size are kept and only the family changes: for example, a bold 12-point font
        // becomes a bold 12-point Dialog font.
        defaults.put(key, new FontUIResource(Font.DIALOG, font.getStyle(), font.getSize()));
      }
    }
  }
}

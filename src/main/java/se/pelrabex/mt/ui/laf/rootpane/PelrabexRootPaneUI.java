/*
 * Metal root pane UI that remembers its own root pane, so that an action can later be shown as a
 * small logo button in that pane's menu bar.
 */
package se.pelrabex.mt.ui.laf.rootpane;

import java.awt.Image;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalRootPaneUI;

public class PelrabexRootPaneUI extends MetalRootPaneUI {
  private final JButton iconButton = new JButton();
  private final JRootPane rootPane;

  private PelrabexRootPaneUI(JRootPane rootPane) {
    this.rootPane = rootPane;
  }

  /**
   * Swing looks this static factory up by reflection for each root pane; the cast holds because
   * the look and feel registers this class only under RootPaneUI.
   */
  public static ComponentUI createUI(JComponent rootPane) {
    return new PelrabexRootPaneUI((JRootPane) rootPane);
  }

  /** The action as the application icon at the start of the current menu bar. */
  public void setIconAction(Action action) {
    iconButton.setAction(action);
    Image logo = new ImageIcon(getClass().getResource("/images/logo_5.png")).getImage();
    // The logo is scaled smoothly down to 16 by 16 pixels before it becomes the button's icon.
    iconButton.setIcon(new ImageIcon(logo.getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
    // Index 0 puts the button ahead of every menu, and revalidate lays the bar out again; the root
    // pane must already have a menu bar when this is called.
    rootPane.getJMenuBar().add(iconButton, 0);
    rootPane.getJMenuBar().revalidate();
  }
}

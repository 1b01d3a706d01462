/*
 * Lays out, left to right, an indeterminate progress bar shown only while actions run, followed by
 * keyed text labels and icons in the order they were first added.
 */
package galvovan.gui;

import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** The main frame's bottom bar: keyed texts, icons, a progress bar while actions run. */
public class StatusBar extends JPanel {
  private final Map<String, JLabel> texts = new HashMap<>();
  private final JProgressBar running = new JProgressBar();

  public StatusBar() {
    super(new FlowLayout(FlowLayout.LEFT));
    running.setIndeterminate(true);
    running.setVisible(false);
    add(running);
  }

  public void showText(String key, String text) {
    // The first call for a key adds a label at the end; later calls reuse that label, so a key
    // keeps its place.
    texts.computeIfAbsent(key, k -> (JLabel) add(new JLabel())).setText(text);
    revalidate();
  }

  public void removeText(String key) {
    // An unknown key changes nothing.
    Optional.ofNullable(texts.remove(key)).ifPresent(this::removeIcon);
  }

  public void showIcon(JComponent icon) {
    // Adding a component already shown here moves it to the end rather than showing it twice.
    add(icon);
    revalidate();
  }

  public void removeIcon(JComponent icon) {
    remove(icon);
    revalidate();
    repaint();
  }

  public void setRunningActions(boolean runningActions) {
    running.setVisible(runningActions);
  }

  public boolean isRunningActions() {
    return running.isVisible();
  }
}

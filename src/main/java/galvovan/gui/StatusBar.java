package galvovan.gui;
// SKELETON
import javax.swing.JComponent;
import javax.swing.JPanel;
public class StatusBar extends JPanel {
  public void showText(String key, String text) {
  }
  public void removeText(String key) {
  }
  public void showIcon(JComponent icon) {
  }
  public void removeIcon(JComponent icon) {
  }
  public void setRunningActions(boolean running) {
  }
  public boolean isRunningActions() {
    return false;
  }
}

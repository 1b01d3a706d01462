package galvovan.gui;
// SKELETON
import javax.swing.JFrame;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.ShellFrame;
import se.pelrabex.mt.shell.DefaultShellActions;
public class MainFrame extends JFrame implements ShellFrame {
  public MainFrame(DefaultShellActions actions) {
  }
  public StatusBar getStatusBar() {
    return null;
  }
  public Binder getBinder() {
    return null;
  }
  public void setGlassPaneVisible(boolean visible) {
  }
  public void storeWindowSize() {
  }
  public void clearNavigationBar() {
  }
  public void installPropertiesTab() {
  }
  public void initializeSidebars() {
  }
  public void initAppearance() {
  }
  @Override
  public void setBusy(boolean busy) {
  }
}

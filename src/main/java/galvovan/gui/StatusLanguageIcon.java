package galvovan.gui;
// SKELETON
import javax.swing.JLabel;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.ui.Shell;
public class StatusLanguageIcon extends JLabel {
  public StatusLanguageIcon(MTStore store, Shell shell) {
  }
  public void dispose() {
  }
}

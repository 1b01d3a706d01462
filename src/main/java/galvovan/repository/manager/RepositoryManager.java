package galvovan.repository.manager;
// SKELETON
import java.awt.Component;
import javax.swing.JFrame;
import se.pelrabex.extensions.ui.ShellFrame;
public class RepositoryManager extends JFrame implements ShellFrame {
  public static RepositoryManager instance() {
    return null;
  }
  public void open() {
  }
  public void open(Component parent) {
  }
  public void close() {
  }
  public void exit() {
  }
  @Override
  public void setBusy(boolean busy) {
  }
}

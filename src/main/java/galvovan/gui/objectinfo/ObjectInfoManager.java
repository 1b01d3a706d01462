package galvovan.gui.objectinfo;
// SKELETON
import java.awt.Dimension;
import javax.swing.JComponent;
public class ObjectInfoManager {
  public static ObjectInfoManager instance() {
    return null;
  }
  public void init(Dimension size) {
  }
  public JComponent getComponent() {
    return null;
  }
}

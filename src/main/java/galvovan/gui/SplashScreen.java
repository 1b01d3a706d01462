package galvovan.gui;
// SKELETON
import org.osgi.framework.BundleContext;
public class SplashScreen {
  public void show() {
  }
  public void installListener(BundleContext context) {
  }
}

/*
 * Shows a small window that lists bundles as the OSGi framework installs and starts them, and
 * removes itself when any other window opens. show builds the window on the Swing event thread and
 * starts listening for window events, while installListener adds the bundle listener. The first
 * WINDOW_OPENED from another window removes both listeners and disposes the splash.
 */
package galvovan.gui;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/** Lists bundles as they install and start; closes when another window opens. */
public class SplashScreen implements BundleListener, AWTEventListener {
  private final JWindow window = new JWindow();
  private final JTextArea bundles = new JTextArea();
  private BundleContext context;

  public void show() {
    SwingUtilities.invokeLater(() -> {
      window.setName("splash");
      window.setContentPane(new JScrollPane(bundles));
      window.setSize(360, 240);
      window.setLocationRelativeTo(null);
      window.setVisible(true);
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.WINDOW_EVENT_MASK);
    });
  }

  public void installListener(BundleContext context) {
    this.context = context;
    context.addBundleListener(this);
  }

  @Override
  public void bundleChanged(BundleEvent event) {
    int type = event.getType();
    // Other bundle event types are ignored; a bundle named a.b that starts adds the line "a.b
    // started".
    if (type == BundleEvent.INSTALLED || type == BundleEvent.STARTED) {
      String line = event.getBundle().getSymbolicName() + (type == BundleEvent.STARTED ? " started\n" : " installed\n");
      // Bundle events arrive on framework threads, so the text is appended on the event thread.
      SwingUtilities.invokeLater(() -> bundles.append(line));
    }
  }

  @Override
  public void eventDispatched(AWTEvent event) {
    if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() != window) {
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      // installListener must have run by now, since context is read here.
      context.removeBundleListener(this);
      window.dispose();
    }
  }
}

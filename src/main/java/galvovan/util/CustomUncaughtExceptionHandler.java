/*
 * Logs each uncaught exception it receives at SEVERE with the thread name. When the boolean system
 * property it checks is true, it also shows the exception's toString in an error dialog on the
 * Swing event thread.
 */
package galvovan.util;

import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  @Override
  public void uncaughtException(Thread t, Throwable e) {
    Logger.getLogger(CustomUncaughtExceptionHandler.class.getName()).log(Level.SEVERE, t.getName(), e);
    if (Boolean.getBoolean("2c8.gui")) {
      SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE));
    }
  }

  /** For sun.awt.exception.handler. */
  public void handle(Throwable e) {
    // This hook receives no thread, so the calling thread is reported.
    uncaughtException(Thread.currentThread(), e);
  }
}

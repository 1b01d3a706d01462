/*
 * Checks for a newer client on a background thread by reading client.properties from the profile's
 * update server. When the build number there exceeds the running build, it shows an information
 * dialog naming the new version on the Swing event thread.
 */
package galvovan.about;

import galvovan.Application;
import galvovan.ApplicationProfileDudemeister;
import galvovan.language.Babel;
import java.awt.Component;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import se.pelrabex.extensions.ui.Shell;

public class UpdateChecker {

  public static void runUpdateCheck(Shell shell) {
    new Thread(() -> {
      Properties client = new Properties();
      // The file name is appended without a separator, so the server value must end in a slash.
      try (InputStream in = new URL(ApplicationProfileDudemeister.instance().getUpdateServer() + "client.properties").openStream()) {
        client.load(in);
      } catch (Exception ex) {
        Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, "Could not check for a newer version", ex);
        return;
      }
      // Only a strictly greater build shows the dialog: 120 against 119 shows it, 120 against 120
      // does not. A missing build value throws here, outside the try.
      if (Integer.parseInt(client.getProperty("build")) > Application.getClientBuild()) {
        ResourceBundle texts = Babel.getInstance().getLanguageBundle();
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
          shell.getShellFrame() instanceof Component ? (Component) shell.getShellFrame() : null,
          String.format(texts.getString("Version_%s_is_available"), client.getProperty("version")),
          texts.getString("New_version_available"), JOptionPane.INFORMATION_MESSAGE));
      }
    }).start();
  }
}

/*
 * Starts the desktop application: parses the command line, starts the JavaFX runtime, then passes
 * the USB flag, a Web Start flag and the parsed options to Application.runGUI. Bad options print
 * usage and exit with status 1. Any other start-up exception is logged and handed to the error
 * shutdown.
 */
package galvovan;

import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Platform;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main {
  public static void main(String[] args) {
    Options options = new Options();
    options.addOption("remote", "remote", false, "connect to host:port");
    options.addOption("host", "host", true, "server host");
    options.addOption("port", "port", true, "HTTP port");
    options.addOption("ssl", "ssl", true, "true for HTTPS");
    options.addOption("username", "username", true, "user name");
    options.addOption("password", "password", true, "password");
    options.addOption("usb", "usb", false, "data in the working directory");
    try {
      CommandLine cmd = new DefaultParser().parse(options, args);
      // Keeps the JavaFX runtime alive when its last window closes. The startup call below then
      // initialises the runtime once, before any JavaFX use.
      Platform.setImplicitExit(false);
      Platform.startup(() -> { });
      // The Web Start flag is true only when the javawebstart.version system property is set.
      Application.runGUI(cmd.hasOption("usb"), System.getProperty("javawebstart.version") != null, cmd);
    } catch (ParseException ex) {
      new HelpFormatter().printHelp("java -jar mt.jar", ex.getMessage(), options, null);
      System.exit(1);
    } catch (Exception ex) {
      Logger.getLogger(Main.class.getName()).log(Level.SEVERE, "Start-up failed", ex);
      Application.shutDownWithError();
    }
  }
}

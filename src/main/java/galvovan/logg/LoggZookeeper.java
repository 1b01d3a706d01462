/*
 * Adds to the root logger a handler writing plain-text records to logs/mt.log in the local data
 * folder, so every logger that passes records up to the root also writes to the file.
 */
package galvovan.logg;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggZookeeper {
  public static void init() {
    // Reads the property AppData sets; before AppData exists the property is null and logs
    // resolves against the working directory.
    File logs = new File(System.getProperty("2c8.appdata.local"), "logs");
    logs.mkdirs();
    try {
      FileHandler handler = new FileHandler(new File(logs, "mt.log").getPath());
      handler.setFormatter(new SimpleFormatter());
      Logger.getLogger("").addHandler(handler);
    } catch (IOException ex) {
      Logger.getLogger(LoggZookeeper.class.getName()).log(Level.WARNING, null, ex);
    }
  }
}

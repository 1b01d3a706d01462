/*
 * Holds the user settings in one static Properties backed by mt.properties in the roaming data
 * folder. createProperties loads the file at start, the getters and setProperty work in memory,
 * and storeProperties writes the whole set back.
 */
package galvovan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplicationProperties {
  private static final Properties properties = new Properties();

  private static File file() {
    return new File(Application.getAppData().getRoaming(), "mt.properties");
  }

  public static void createProperties() {
    try (InputStream in = new FileInputStream(file())) {
      properties.load(in);
    } catch (IOException ex) {
      // Any read failure, a missing file included, writes the current set so the file exists next
      // time.
      storeProperties(); // none yet
    }
  }

  public static String getProperty(String key, String defaultValue) {
    return properties.getProperty(key, defaultValue);
  }

  public static boolean getBoolean(String key, boolean defaultValue) {
    // Any stored value other than true, ignoring case, reads as false, so "yes" gives false.
    return Boolean.parseBoolean(properties.getProperty(key, "" + defaultValue));
  }

  public static void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }

  public static void storeProperties() {
    try (OutputStream out = new FileOutputStream(file())) {
      properties.store(out, null);
    } catch (IOException ex) {
      // A failed write is only logged, and the in-memory values stay as they are.
      Logger.getLogger(ApplicationProperties.class.getName()).log(Level.WARNING, null, ex);
    }
  }
}

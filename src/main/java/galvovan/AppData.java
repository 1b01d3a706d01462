/*
 * Creates the per-version data folders, local and roaming, under a folder in the user's home named
 * from the version's major and minor numbers. It then publishes both paths as system properties,
 * so other code can find them by key.
 */
package galvovan;

import java.io.File;
import se.pelrabex.mt.tools.Version;

public class AppData {
  private final File local;
  private final File roaming;

  public AppData(Version version) {
    File base = new File(System.getProperty("user.home"), ".2conciliate/" + version.getMajor() + "." + version.getMinor());
    local = new File(base, "local");
    roaming = new File(base, "roaming");
    local.mkdirs();
    roaming.mkdirs();
    System.setProperty("2c8.appdata.local", local.getPath());
    System.setProperty("2c8.appdata.roaming", roaming.getPath());
  }

  public File getLocal() {
    return local;
  }

  public File getRoaming() {
    return roaming;
  }
}

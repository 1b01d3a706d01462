package galvovan;
// SKELETON
import java.io.File;
import se.pelrabex.mt.tools.Version;
public class AppData {
  public AppData(Version version) {
  }
  public File getLocal() {
    return null;
  }
  public File getRoaming() {
    return null;
  }
}

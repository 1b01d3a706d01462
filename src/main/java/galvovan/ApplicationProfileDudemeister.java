package galvovan;
// SKELETON
import java.util.Properties;
public class ApplicationProfileDudemeister {
  public static ApplicationProfileDudemeister instance() {
    return null;
  }
  public static void addProfile(String name, Properties profile) {
  }
  public static void initProfile() {
  }
  public static void useUsbProfile() {
  }
  public static void useDemoProfile(boolean usb) {
  }
  public boolean isSaveSession() {
    return false;
  }
  public boolean isPluginAutoInstallExtensions() {
    return false;
  }
  public String getPluginUpdateServer() {
    return null;
  }
  public String getUpdateServer() {
    return null;
  }
  public boolean isInternationalFont() {
    return false;
  }
  public boolean isUseMessenger() {
    return false;
  }
  public boolean isUseObjectIdentity() {
    return false;
  }
  public String getProxyHost() {
    return null;
  }
  public int getProxyPort() {
    return 0;
  }
  public String getProxyUser() {
    return null;
  }
  public String getProxyPassword() {
    return null;
  }
}

package galvovan;
// SKELETON
public class ApplicationProperties {
  public static void createProperties() {
  }
  public static String getProperty(String key, String defaultValue) {
    return defaultValue;
  }
  public static boolean getBoolean(String key, boolean defaultValue) {
    return defaultValue;
  }
  public static void setProperty(String key, String value) {
  }
  public static void storeProperties() {
  }
}

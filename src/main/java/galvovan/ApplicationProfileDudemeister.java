/*
 * Keeps named Properties profiles in a static map and one shared instance whose current profile
 * answers every getter. Callers register profiles with addProfile, then pick one with initProfile,
 * useUsbProfile or useDemoProfile. Each getter reads one key of the chosen profile, and a missing
 * key reads as an empty string.
 */
package galvovan;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApplicationProfileDudemeister {
  private static final Map<String, Properties> profiles = new HashMap<>();
  private static final ApplicationProfileDudemeister instance = new ApplicationProfileDudemeister();
  private Properties profile = new Properties();

  public static ApplicationProfileDudemeister instance() {
    return instance;
  }

  public static void addProfile(String name, Properties profile) {
    profiles.put(name, profile);
  }

  public static void initProfile() {
    // A profile named default must have been added first, or the current profile becomes null.
    instance.profile = profiles.get("default");
  }

  public static void useUsbProfile() {
    instance.profile = profiles.get("usb");
  }

  public static void useDemoProfile(boolean usb) {
    // The base profile becomes the defaults of a new Properties and the demo entries are copied on
    // top, so demo keys win and the rest fall back: with saveSession true in the base and false in
    // demo, isSaveSession gives false.
    Properties demo = new Properties(profiles.get(usb ? "usb" : "default"));
    demo.putAll(profiles.get("demo"));
    instance.profile = demo;
  }

  private String get(String key) {
    return profile.getProperty(key, "");
  }

  private boolean is(String key) {
    // Only "true", in any letter case, gives true, so an absent key gives false.
    return Boolean.parseBoolean(get(key));
  }

  public boolean isSaveSession() {
    return is("saveSession");
  }

  public boolean isPluginAutoInstallExtensions() {
    return is("pluginAutoInstallExtensions");
  }

  public String getPluginUpdateServer() {
    return get("pluginUpdateServer");
  }

  public String getUpdateServer() {
    return get("updateServer");
  }

  public boolean isInternationalFont() {
    return is("internationalFont");
  }

  public boolean isUseMessenger() {
    return is("useMessenger");
  }

  public boolean isUseObjectIdentity() {
    return is("useObjectIdentity");
  }

  public String getProxyHost() {
    return get("proxyHost");
  }

  public int getProxyPort() {
    // An absent or non-numeric proxyPort throws NumberFormatException, since the empty default
    // cannot be parsed.
    return Integer.parseInt(get("proxyPort"));
  }

  public String getProxyUser() {
    return get("proxyUser");
  }

  public String getProxyPassword() {
    return get("proxyPassword");
  }
}

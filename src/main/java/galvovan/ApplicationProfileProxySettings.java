/*
 * Serves the proxy host, port, user and password to the proxy library, reading each at call time
 * from whichever profile is current in the shared profile instance.
 */
package galvovan;

import se.pelrabex.mt.proxy.ProxySettings;

public class ApplicationProfileProxySettings implements ProxySettings {
  private final ApplicationProfileDudemeister profile = ApplicationProfileDudemeister.instance();

  public String getProxyHost() {
    return profile.getProxyHost();
  }

  public int getProxyPort() {
    return profile.getProxyPort();
  }

  public String getProxyUser() {
    return profile.getProxyUser();
  }

  public String getProxyPassword() {
    return profile.getProxyPassword();
  }
}

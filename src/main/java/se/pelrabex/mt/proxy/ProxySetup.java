/*
 * Sets the JVM's http and https proxy system properties from ProxySettings and answers proxy
 * password requests from them. install must run before getProxyAuthentication.
 */
package se.pelrabex.mt.proxy;

import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;

public class ProxySetup {
  private static ProxySettings settings;

  public static void install(ProxySettings settings) {
    ProxySetup.settings = settings;
    // An empty host sets no properties and leaves the JVM's proxy setup as it was.
    if (!settings.getProxyHost().isEmpty()) {
      for (String scheme : new String[]{"http", "https"}) {
        System.setProperty(scheme + ".proxyHost", settings.getProxyHost());
        System.setProperty(scheme + ".proxyPort", "" + settings.getProxyPort());
      }
    }
  }

  /** The settings' user and password when a proxy asks. */
  public static PasswordAuthentication getProxyAuthentication(RequestorType type, String protocol, String host, int port) {
    // Returns null, meaning no credentials, for non-proxy requests or when no proxy user is set.
    if (type != RequestorType.PROXY || settings.getProxyUser().isEmpty()) {
      return null;
    }
    return new PasswordAuthentication(settings.getProxyUser(), settings.getProxyPassword().toCharArray());
  }
}

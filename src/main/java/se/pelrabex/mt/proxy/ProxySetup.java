package se.pelrabex.mt.proxy;
// SKELETON
import java.net.Authenticator.RequestorType;
import java.net.PasswordAuthentication;
public class ProxySetup {
  public static void install(ProxySettings settings) {
  }
  public static PasswordAuthentication getProxyAuthentication(RequestorType type, String protocol, String host, int port) {
    return null;
  }
}

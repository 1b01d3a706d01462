package galvovan;
// SKELETON
import se.pelrabex.mt.proxy.ProxySettings;
public class ApplicationProfileProxySettings implements ProxySettings {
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

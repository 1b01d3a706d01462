package se.pelrabex.mt.proxy;

public interface ProxySettings {

  String getProxyHost();

  int getProxyPort();

  String getProxyUser();

  String getProxyPassword();
}

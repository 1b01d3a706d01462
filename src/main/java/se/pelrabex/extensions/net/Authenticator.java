package se.pelrabex.extensions.net;

import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Optional;

/** Answers password requests of the JVM, for a server or a proxy. */
public interface Authenticator {

  /**
   * An empty Optional gives no credentials; proxy tells proxy requests from server ones.
   */
  Optional<PasswordAuthentication> authenticate(URL url, boolean proxy, InetAddress site);
}

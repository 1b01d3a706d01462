/*
 * Resolves URL protocols to OSGi URLStreamHandlerService services. Before the extension framework
 * has started, or when no service serves the protocol, it returns null, leaving the JDK's own
 * handlers in use. Otherwise it wraps the service in a handler that forwards openConnection to it.
 */
package galvovan.url;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import org.osgi.service.url.URLStreamHandlerService;
import se.pelrabex.extender.ExtensionFramework;

/** Handlers of URLStreamHandlerService services, once the framework is started. */
public class CustomURLStreamHandlerFactory implements URLStreamHandlerFactory {
  @Override
  public URLStreamHandler createURLStreamHandler(String protocol) {
    if (!ExtensionFramework.isStarted()) {
      return null;
    }
    URLStreamHandlerService service = (URLStreamHandlerService) ExtensionFramework.getService(
      URLStreamHandlerService.class.getName(), "(url.handler.protocol=" + protocol + ")");
    return service == null ? null : new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) throws java.io.IOException {
        return service.openConnection(url);
      }
    };
  }
}

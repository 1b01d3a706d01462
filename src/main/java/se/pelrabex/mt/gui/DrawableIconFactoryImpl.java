/*
 * On start, registers an OSGi URL handler for the icon protocol, so icon URLs open class-path
 * resources under /icons/. Stop does nothing; the framework unregisters a bundle's services when
 * the bundle stops.
 */
package se.pelrabex.mt.gui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.osgi.service.url.URLConstants;
import org.osgi.service.url.URLStreamHandlerService;

/** icon:size/name opens the class-path resource /icons/size/name. */
public class DrawableIconFactoryImpl implements BundleActivator {
  public void start(BundleContext context) {
    Hashtable<String, String> properties = new Hashtable<>();
    properties.put(URLConstants.URL_HANDLER_PROTOCOL, "icon");
    context.registerService(URLStreamHandlerService.class, new AbstractURLStreamHandlerService() {
      @Override
      public URLConnection openConnection(URL url) throws IOException {
        // The URL path is appended unchanged. For example, icon:16/open.png has path 16/open.png
        // and opens /icons/16/open.png. A missing resource raises FileNotFoundException.
        URL resource = DrawableIconFactoryImpl.class.getResource("/icons/" + url.getPath());
        if (resource == null) {
          throw new FileNotFoundException(url.toString());
        }
        return resource.openConnection();
      }
    }, properties);
  }

  public void stop(BundleContext context) {
  }
}

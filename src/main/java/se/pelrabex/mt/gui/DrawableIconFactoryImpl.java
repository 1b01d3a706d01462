package se.pelrabex.mt.gui;

import java.io.*;
import java.net.*;
import java.util.Hashtable;
import org.osgi.framework.*;
import org.osgi.service.url.*;

/** icon:size/name opens the class-path resource /icons/size/name. */
public class DrawableIconFactoryImpl implements BundleActivator {
  public void start(BundleContext context) {
    Hashtable<String, String> properties = new Hashtable<>();
    properties.put(URLConstants.URL_HANDLER_PROTOCOL, "icon");
    context.registerService(URLStreamHandlerService.class, new AbstractURLStreamHandlerService() {
      @Override
      public URLConnection openConnection(URL url) throws IOException {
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

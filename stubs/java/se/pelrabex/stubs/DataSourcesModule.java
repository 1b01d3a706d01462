/* Stand-in for the mt-data-sources module: data sources reading and writing a server's files over HTTP. */
package se.pelrabex.stubs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.Optional;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import se.pelrabex.extensions.datasources.DataSource;
import se.pelrabex.extensions.datasources.DataSourceFactory;
import se.pelrabex.extensions.net.Authenticator;
import se.pelrabex.extensions.store.connection.Server;

public class DataSourcesModule implements BundleActivator, DataSourceFactory {
  // The data source whose request the JVM's authenticator answers on this thread.
  private static final ThreadLocal<HttpDataSource> REQUESTING = new ThreadLocal<>();
  private BundleContext context;

  @Override
  public void start(BundleContext context) {
    this.context = context;
    context.registerService(DataSourceFactory.class, this, null);
  }

  @Override
  public void stop(BundleContext context) {
  }

  @Override
  public DataSource createDataSource(Server server) throws IOException {
    if (server.getHostname() == null || server.getHostname().isBlank()) {
      throw new IOException("No host name");
    }
    return new HttpDataSource(server);
  }

  private class HttpDataSource extends java.net.Authenticator implements DataSource {
    private final URL root;
    private final ServiceRegistration<Authenticator> registration;
    private boolean asked;

    HttpDataSource(Server server) throws IOException {
      root = new URL(server.isSsl() ? "https" : "http", server.getHostname(), server.getHttpPort(), "/");
      Optional<PasswordAuthentication> credentials = Optional.of(new PasswordAuthentication(server.getUsername(),
        server.getPassword().toCharArray()));
      registration = context.registerService(Authenticator.class, (url, proxy, site) -> !proxy && REQUESTING.get() == this
        && root.getHost().equalsIgnoreCase(url.getHost()) && root.getPort() == url.getPort() ? credentials : Optional.empty(), null);
    }

    // Asks the JVM's authenticator (the Authenticator services) once: a refused password is not offered again, and the
    // JDK caches the accepted one for this data source alone.
    @Override
    protected synchronized PasswordAuthentication getPasswordAuthentication() {
      if (asked) {
        return null;
      }
      asked = true;
      REQUESTING.set(this);
      try {
        return requestPasswordAuthentication(getRequestingHost(), getRequestingSite(), getRequestingPort(),
          getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(), getRequestingURL(), getRequestorType());
      } finally {
        REQUESTING.remove();
      }
    }

    @Override
    public byte[] read(String path) throws IOException {
      return send("GET", path, null);
    }

    @Override
    public void write(String path, byte[] data) throws IOException {
      send("PUT", path, data);
    }

    private byte[] send(String method, String path, byte[] data) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(root, path).openConnection();
      connection.setAuthenticator(this);
      connection.setRequestMethod(method);
      if (data != null) {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(data);
        }
      }
      int code = connection.getResponseCode();
      if (code / 100 != 2) {
        String message = "HTTP " + code + " " + path;
        throw code == 404 ? new FileNotFoundException(message) : new IOException(message);
      }
      try (InputStream in = connection.getInputStream()) {
        return in.readAllBytes();
      }
    }

    @Override
    public void close() {
      try {
        registration.unregister();
      } catch (IllegalStateException closedBefore) {
      }
    }
  }
}

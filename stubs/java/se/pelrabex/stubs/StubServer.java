/* Stand-in for the repository and update server: serves the files of a data folder (stubs/server-data) over HTTP. */
package se.pelrabex.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Properties;

public class StubServer {

  public static void main(String[] args) throws IOException {
    start(new File(args[0]), Integer.parseInt(args[1]));
  }

  /** GET reads a file, PUT writes one; all but GET under updates/ need a user of passwords.properties. */
  public static HttpServer start(File dir, int port) throws IOException {
    Path root = dir.toPath().toAbsolutePath().normalize();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      try (exchange) {
        String method = exchange.getRequestMethod();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean updates = file.startsWith(root.resolve("updates"));
        if (!updates && !file.startsWith(root.resolve("repositories"))) {
          exchange.sendResponseHeaders(404, -1);
        } else if (!(method.equals("GET") && updates) && !authorized(root, exchange.getRequestHeaders().getFirst("Authorization"))) {
          exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"repository\"");
          exchange.sendResponseHeaders(401, -1);
        } else if (method.equals("PUT")) {
          Files.createDirectories(file.getParent());
          Files.write(file, exchange.getRequestBody().readAllBytes());
          exchange.sendResponseHeaders(204, -1);
        } else if (method.equals("GET") && Files.isRegularFile(file)) {
          byte[] data = Files.readAllBytes(file);
          exchange.sendResponseHeaders(200, data.length);
          exchange.getResponseBody().write(data);
        } else {
          exchange.sendResponseHeaders(404, -1);
        }
      }
    });
    server.start();
    return server;
  }

  private static boolean authorized(Path root, String header) throws IOException {
    Properties passwords = new Properties();
    passwords.load(new StringReader(Files.readString(root.resolve("passwords.properties"))));
    return passwords.stringPropertyNames().stream().anyMatch(user -> ("Basic " + Base64.getEncoder()
      .encodeToString((user + ":" + passwords.getProperty(user)).getBytes())).equals(header));
  }
}

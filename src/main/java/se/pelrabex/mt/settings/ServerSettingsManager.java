/*
 * Keeps the single list of known servers: those read from servers.xml in the roaming folder plus
 * those created at run time. A reload swaps out only the servers read from the file, so created
 * servers survive. getServers returns the live list itself.
 */
package se.pelrabex.mt.settings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import se.pelrabex.extensions.store.connection.Server;

/** The servers of {@code <roaming>/servers.xml} and those made with {@link #createServer()}. */
public class ServerSettingsManager {

  private static final ServerSettingsManager INSTANCE = new ServerSettingsManager();

  private final List<Server> servers = new ArrayList<>();
  /**
   * The servers read from the file, tracked so a reload can take exactly these back out.
   */
  private final List<Server> loaded = new ArrayList<>();

  public static ServerSettingsManager getInstance() {
    return INSTANCE;
  }

  /** Replaces the servers read before; none while the roaming folder is not set. */
  public synchronized void loadServers() throws ParserConfigurationException, IOException, SAXException {
    servers.removeAll(loaded);
    loaded.clear();
    // With the property unset, the path falls back to servers.xml relative to the working folder.
    // The check below skips loading in that case.
    File file = new File(System.getProperty("2c8.appdata.roaming", ""), "servers.xml");
    if (System.getProperty("2c8.appdata.roaming") != null && file.isFile()) {
      NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
        .getElementsByTagName("server");
      for (int i = 0; i < nodes.getLength(); i++) {
        Element element = (Element) nodes.item(i);
        Server server = new Server();
        server.setDescription(element.getAttribute("description"));
        server.setName(element.getAttribute("name"));
        server.setHostname(element.getAttribute("hostname"));
        if (element.hasAttribute("port")) {
          // Without a port attribute the server keeps port 80. A non-numeric port throws
          // NumberFormatException out of this method.
          server.setHttpPort(Integer.parseInt(element.getAttribute("port")));
        }
        // Absent attributes read as empty strings, so ssl becomes false and names and credentials
        // become empty, not null.
        server.setSsl(Boolean.parseBoolean(element.getAttribute("ssl")));
        server.setUsername(element.getAttribute("username"));
        server.setPassword(element.getAttribute("password"));
        loaded.add(server);
      }
    }
    servers.addAll(loaded);
  }

  public synchronized Server createServer() {
    Server server = new Server();
    servers.add(server);
    return server;
  }

  public synchronized List<Server> getServers() {
    return servers;
  }
}

package se.pelrabex.mt.settings;
// SKELETON
import java.io.IOException;
import java.util.List;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import se.pelrabex.extensions.store.connection.Server;
public class ServerSettingsManager {
  public static ServerSettingsManager getInstance() {
    return null;
  }
  public void loadServers() throws ParserConfigurationException, IOException, SAXException {
  }
  public Server createServer() {
    return null;
  }
  public List<Server> getServers() {
    return null;
  }
}

/* Stand-in for the core-models module: a store over StubServer's files, read through a DataSource. */
package se.pelrabex.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.datasources.DataSource;
import se.pelrabex.extensions.datasources.DataSourceFactory;
import se.pelrabex.extensions.store.MTDocument;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTIterator;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.store.MTUser;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.connection.MTConnection;
import se.pelrabex.extensions.store.connection.MTConnectionFactory;
import se.pelrabex.extensions.store.connection.RepositoryConnection;
import se.pelrabex.extensions.store.connection.Server;
import se.pelrabex.extensions.store.event.MTLanguageListener;

public class CoreModelsModule implements BundleActivator, MTStore, MTConnectionFactory, RepositoryConnection {
  private final List<MTLanguageListener> languageListeners = new ArrayList<>();
  private Connection connection;
  private MTUser user;
  private List<MTRepository> repositories;
  private Repository repository;
  private List<MTLanguage> languages;
  private MTLanguage language;
  private int workspaceID;
  private MTWorkspace workspace;

  // Record components named as the getters of the interfaces they implement.
  record Connection(String username, DataSource getDataSource) implements MTConnection {
    @Override
    public void close() {
      getDataSource.close();
    }
  }

  record Repository(int getID, String getTitle, List<MTWorkspace> getWorkspaces) implements MTRepository {
  }

  record Language(String getCode, String getName) implements MTLanguage {
  }

  record Model(String getUUID, String getTitle) implements MTModelHeader {
  }

  record Symbol(String getUUID, String getTitle) implements MTSymbolHeader {
  }

  @Override
  public void start(BundleContext context) {
    context.registerService(new String[] {MTStore.class.getName(), MTConnectionFactory.class.getName()}, this, null);
  }

  @Override
  public void stop(BundleContext context) {
  }

  @Override
  public MTConnection createConnection(Server server) throws IOException {
    DataSource dataSource = ExtensionFramework.getService(DataSourceFactory.class).createDataSource(server);
    try {
      dataSource.read("repositories/users.properties");
    } catch (IOException ex) {
      dataSource.close();
      throw ex;
    }
    return new Connection(server.getUsername(), dataSource);
  }

  /** The entries of a properties file in the file's order; none when it is absent. */
  private Map<String, String> read(String path) throws IOException {
    Map<String, String> entries = new LinkedHashMap<>();
    try {
      new Properties() {
        @Override
        public synchronized Object put(Object key, Object value) {
          return entries.put((String) key, (String) value);
        }
      }.load(new StringReader(new String(connection.getDataSource.read(path), UTF_8)));
    } catch (FileNotFoundException absent) {
    }
    return entries;
  }

  @Override
  public void open(MTConnection connection) throws IOException {
    this.connection = (Connection) connection;
    String fullName = read("repositories/users.properties").get(this.connection.username);
    user = () -> fullName;
    repositories = new ArrayList<>();
    for (Map.Entry<String, String> entry : read("repositories/repositories.properties").entrySet()) {
      int id = Integer.parseInt(entry.getKey());
      List<MTWorkspace> workspaces = new ArrayList<>();
      read("repositories/" + id + "/workspaces.properties").forEach((key, title) -> workspaces.add(new Workspace(this, id, Integer.parseInt(key), title)));
      repositories.add(new Repository(id, entry.getValue(), workspaces));
    }
    repository = null;
  }

  @Override
  public void openRepository(MTRepository repository) throws IOException {
    languages = new ArrayList<>();
    read("repositories/" + repository.getID() + "/languages.properties").forEach((code, name) -> languages.add(new Language(code, name)));
    language = languages.get(0);
    this.repository = (Repository) repository;
  }

  @Override
  public List<MTRepository> getRepositories() {
    return repositories;
  }

  @Override
  public MTConnection getConnection() {
    return connection;
  }

  @Override
  public RepositoryConnection getRepositoryConnection() {
    return repository == null ? null : this;
  }

  @Override
  public MTUser getCurrentUser() {
    return user;
  }

  @Override
  public MTRepository getCurrentRepository() {
    return repository;
  }

  @Override
  public MTWorkspace getCurrentWorkspace() {
    return workspace;
  }

  @Override
  public List<MTLanguage> getLanguages() {
    return languages;
  }

  @Override
  public MTLanguage getCurrentLanguage() {
    return language;
  }

  @Override
  public void setCurrentLanguage(MTLanguage language) {
    MTLanguage old = this.language;
    this.language = language;
    languageListeners.forEach(listener -> listener.languageChanged(old, language));
  }

  @Override
  public void addLanguageListener(MTLanguageListener listener) {
    languageListeners.add(listener);
  }

  @Override
  public void removeLanguageListener(MTLanguageListener listener) {
    languageListeners.remove(listener);
  }

  private String userPropertiesPath() {
    return "repositories/" + repository.getID + "/users/" + connection.username + ".properties";
  }

  @Override
  public String getStringProperty(String key) {
    try {
      return read(userPropertiesPath()).get(key);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  @Override
  public void setStringProperty(String key, String value) {
    try {
      Properties properties = new Properties();
      properties.putAll(read(userPropertiesPath()));
      properties.setProperty(key, value);
      StringWriter text = new StringWriter();
      properties.store(text, null);
      connection.getDataSource.write(userPropertiesPath(), text.toString().getBytes(UTF_8));
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  @Override
  public void setWorkspaceID(int id) {
    workspaceID = id;
  }

  @Override
  public void updateWorkspace() {
    workspace = repository.getWorkspaces.stream().filter(candidate -> candidate.getID() == workspaceID).findFirst().orElseThrow();
  }

  record Workspace(CoreModelsModule store, int getRepositoryID, int getID, String getTitle) implements MTWorkspace {
    @Override
    public MTIterator<MTModelHeader> findModelHeadersByUUID(List<String> uuids) throws IOException {
      List<Object> items = getItems();
      Iterator<Object> found = uuids.stream().flatMap(uuid -> items.stream()
        .filter(item -> item instanceof Model model && model.getUUID.equals(uuid))).iterator();
      return new MTIterator<>() {
        @Override
        public boolean hasNext() {
          return found.hasNext();
        }

        @Override
        public MTModelHeader next() {
          return (MTModelHeader) found.next();
        }
      };
    }

    @Override
    public List<Object> getItems() throws IOException {
      String folder = "repositories/" + getRepositoryID + "/" + getID + "/";
      List<Object> items = new ArrayList<>();
      store.read(folder + "items.properties").forEach((uuid, value) -> {
        String[] kindAndTitle = value.split(";", 2);
        items.add(switch (kindAndTitle[0]) {
          case "model" -> new Model(uuid, kindAndTitle[1]);
          case "symbol" -> new Symbol(uuid, kindAndTitle[1]);
          default -> new DocumentHeader(store, uuid, kindAndTitle[1], folder + uuid + ".txt");
        });
      });
      return items;
    }
  }

  record DocumentHeader(CoreModelsModule store, String getUUID, String getTitle, String path) implements MTDocumentHeader {
    @Override
    public MTDocument expand() throws IOException {
      DataSource dataSource = store.connection.getDataSource;
      String[] text = {new String(dataSource.read(path), UTF_8)};
      return new MTDocument() {
        @Override
        public String getTitle() {
          return getTitle;
        }

        @Override
        public String getText() {
          return text[0];
        }

        @Override
        public void setText(String newText) {
          try {
            dataSource.write(path, newText.getBytes(UTF_8));
            text[0] = newText;
          } catch (IOException ex) {
            throw new UncheckedIOException(ex);
          }
        }
      };
    }
  }
}

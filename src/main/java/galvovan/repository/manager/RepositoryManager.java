/*
 * Runs the single login window: the user picks a saved server, edits its credentials, connects to
 * list every repository and workspace pair, and opens one, which starts the workspace. Connect and
 * open run their store work through WorkChain and report back into the list or an error dialog,
 * with both buttons disabled meanwhile. Closing the window stores the application properties,
 * closes the extension framework and exits the JVM.
 */
package galvovan.repository.manager;

import galvovan.Application;
import galvovan.ApplicationProperties;
import galvovan.language.Babel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTRepository;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.connection.MTConnectionFactory;
import se.pelrabex.extensions.store.connection.Server;
import se.pelrabex.extensions.ui.ShellFrame;
import se.pelrabex.mt.settings.ServerSettingsManager;
import se.pelrabex.mt.tools.concurrent.WorkChain;

/** Pick a server, log in, open a repository/workspace pair. */
public class RepositoryManager extends JFrame implements ShellFrame {

  private static RepositoryManager instance;

  /**
   * Package-visible, like choices, which holds one entry per repository and workspace pair from
   * the last connect.
   */
  final JComboBox<Server> servers = new JComboBox<>();
  final DefaultListModel<Choice> choices = new DefaultListModel<>();
  private final JTextField user = new JTextField(16);
  private final JPasswordField password = new JPasswordField();
  private final JButton connectButton = new JButton(text("Connect"));
  private final JButton openButton = new JButton(text("Open"));

  /**
   * Each entry is listed as "repository / workspace" through toString.
   */
  record Choice(MTRepository repository, MTWorkspace workspace) {
    @Override
    public String toString() {
      return repository.getTitle() + " / " + workspace.getTitle();
    }
  }

  public static synchronized RepositoryManager instance() {
    // Created lazily under the class lock, so concurrent callers share one window.
    if (instance == null) {
      instance = new RepositoryManager();
    }
    return instance;
  }

  private RepositoryManager() {
    super(text("Repository_manager"));
    // The close box goes through exit, so this window is never just hidden by it.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        exit();
      }
    });
    try {
      // A failed load is only logged, which leaves the server box empty.
      ServerSettingsManager.getInstance().loadServers();
    } catch (ParserConfigurationException | IOException | SAXException ex) {
      Logger.getLogger(RepositoryManager.class.getName()).log(Level.WARNING, null, ex);
    }
    ServerSettingsManager.getInstance().getServers().forEach(servers::addItem);
    servers.addActionListener(e -> showCredentials());
    // Fills the fields for the server selected at start, since no action event fires for it.
    showCredentials();
    JList<Choice> list = new JList<>(choices);
    connectButton.addActionListener(e -> {
      // With no server selected the button does nothing.
      if (servers.getSelectedItem() != null) {
        connect((Server) servers.getSelectedItem(), user.getText(), new String(password.getPassword()));
      }
    });
    openButton.addActionListener(e -> {
      if (list.getSelectedValue() != null) {
        openWorkspace(list.getSelectedValue().repository(), list.getSelectedValue().workspace());
      }
    });
    JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
    form.add(new JLabel(text("Server")));
    form.add(servers);
    form.add(new JLabel(text("User_name")));
    form.add(user);
    form.add(new JLabel(text("Password")));
    form.add(password);
    form.add(new JLabel());
    form.add(connectButton);
    add(form, BorderLayout.NORTH);
    add(new JScrollPane(list));
    add(openButton, BorderLayout.SOUTH);
    pack();
  }

  private static String text(String key) {
    // An unknown key throws MissingResourceException.
    return Babel.getInstance().getLanguageBundle().getString(key);
  }

  private void showCredentials() {
    Server server = (Server) servers.getSelectedItem();
    if (server != null) {
      user.setText(server.getUsername());
      password.setText(server.getPassword());
    }
  }

  /** Logs in to the server off the event thread, then lists its repository/workspace pairs. */
  void connect(Server server, String username, String pass) {
    // The typed credentials are written into the Server object before connecting, so the
    // connection is made with them.
    server.setUsername(username);
    server.setPassword(pass);
    // Empties the list first, so a failed connect leaves no pairs from an earlier server.
    choices.clear();
    setBusy(true);
    WorkChain.start().make(() -> {
      MTStore store = ExtensionFramework.getStore();
      if (store.getConnection() != null) {
        store.getConnection().close(); // else its Authenticator answers for this server too
      }
      store.open(ExtensionFramework.getService(MTConnectionFactory.class).createConnection(server));
      return store.getRepositories();
    }).send((repositories, error) -> {
      setBusy(false);
      if (error.isPresent()) {
        showError("Could_not_connect", error.get());
        return;
      }
      // One choice per pair: repositories with three and one workspaces give four entries.
      repositories.forEach(repository -> repository.getWorkspaces()
        .forEach(workspace -> choices.addElement(new Choice(repository, workspace))));
    }).done();
  }

  /** Makes the workspace current off the event thread, then builds the main frame for it. */
  void openWorkspace(MTRepository repository, MTWorkspace workspace) {
    setBusy(true);
    WorkChain.start().make(() -> {
      MTStore store = ExtensionFramework.getStore();
      // The repository is opened before its connection gets the workspace ID and is updated.
      store.openRepository(repository);
      store.getRepositoryConnection().setWorkspaceID(workspace.getID());
      store.getRepositoryConnection().updateWorkspace();
      return null;
    }).send((none, error) -> {
      setBusy(false);
      if (error.isPresent()) {
        showError("Could_not_open", error.get());
      } else {
        // The second argument is true only when the repository has exactly one workspace.
        Application.startupWorkspace(false, repository.getWorkspaces().size() == 1);
      }
    }).done();
  }

  private void showError(String titleKey, Throwable error) {
    Logger.getLogger(RepositoryManager.class.getName()).log(Level.INFO, null, error);
    // The dialog shows the exception message under a localized title.
    JOptionPane.showMessageDialog(this, error.getMessage(), text(titleKey), JOptionPane.ERROR_MESSAGE);
  }

  public void open() {
    open(null);
  }

  /** Centred when parent is null. Earlier pairs go: their connection is closed. */
  public void open(Component parent) {
    // Reopening clears the listed pairs, so the user must connect again before opening; the
    // credential fields keep their text.
    choices.clear();
    setLocationRelativeTo(parent);
    setVisible(true);
  }

  public void close() {
    setVisible(false);
  }

  public void exit() {
    // Properties are stored before the framework closes, then the JVM exits with status 0.
    ApplicationProperties.storeProperties();
    ExtensionFramework.close();
    System.exit(0);
  }

  @Override
  public void setBusy(boolean busy) {
    setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
    // Both buttons stay disabled while busy, so no second connect or open starts during one.
    connectButton.setEnabled(!busy);
    openButton.setEnabled(!busy);
  }
}

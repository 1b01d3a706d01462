/*
 * Starts the application with a server, user and password given on the command line, plus a
 * servers.xml that holds one more server, then checks the repository manager's server list and its
 * connection results. await() checks its condition on the event thread every 100 ms for up to 999
 * tries. refused() expects a failed connect to show the localized could-not-connect dialog and to
 * leave no repository choices, while the final good connect lists three.
 */
package galvovan.repository.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import galvovan.Application;
import galvovan.Main;
import galvovan.language.Babel;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;
import se.pelrabex.extensions.store.connection.Server;
import se.pelrabex.stubs.StubServer;

/** Connecting from the repository manager, also to a server given on the command line. */
public class RepositoryManagerTest {

  private static final File DATA = new File(System.getProperty("user.dir"), "../../stubs/server-data");
  private static String password;

  @BeforeClass
  public static void start() throws Exception {
    // The roaming settings folder under user.home, where the manager reads servers.xml; its entry
    // has a username and no password.
    File roaming = new File(System.getProperty("user.home"), ".2conciliate/5.0/roaming");
    roaming.mkdirs();
    Files.writeString(new File(roaming, "servers.xml").toPath(), "<servers><server description=\"Stand-in\""
      + " name=\"stand-in\" hostname=\"localhost\" port=\"8090\" ssl=\"false\" username=\"bob\"/></servers>");
    Properties passwords = new Properties();
    // The password is read from the passwords file in the data folder that the stub server is
    // started with.
    passwords.load(new FileReader(new File(DATA, "passwords.properties")));
    password = passwords.getProperty("alice");
    StubServer.start(DATA, 8090);
    // These arguments make a command-line server, which the manager lists ahead of the servers.xml
    // entry.
    Main.main(new String[]{"--remote", "--host", "localhost", "--port", "8090", "--ssl", "false",
      "--username", "alice", "--password", password});
  }

  private static void await(BooleanSupplier condition) throws Exception {
    boolean[] met = {false};
    // Sleeps before each check and reads the condition on the event thread, with met[0] carrying
    // the result out of the Runnable.
    for (int i = 0; i < 999 && !met[0]; i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
    }
    assertTrue(met[0]);
  }

  private static void refused(RepositoryManager manager, Server server, String pass) throws Exception {
    // connect runs on the event thread, and a failure shows only as a dialog, which is checked
    // below.
    SwingUtilities.invokeAndWait(() -> manager.connect(server, "alice", pass));
    String title = Babel.getInstance().getLanguageBundle().getString("Could_not_connect");
    // Finds a visible dialog with that title, disposes it and returns true; false keeps await
    // polling.
    await(() -> Arrays.stream(Window.getWindows())
      .filter(w -> w.isVisible() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
      .findFirst().map(w -> { w.dispose(); return true; }).orElse(false));
    // A refused connect leaves the choice list empty.
    await(() -> manager.choices.isEmpty());
  }

  @Test
  public void listsServersAndConnects() throws Exception {
    await(() -> RepositoryManager.instance().isVisible());
    RepositoryManager manager = RepositoryManager.instance();
    assertTrue(Application.isCommandLineServer());
    // There are two servers: the command-line one first, then the one from servers.xml.
    assertEquals(2, manager.servers.getItemCount());
    Server commandLine = manager.servers.getItemAt(0);
    assertEquals("Command line server", commandLine.getDescription());
    assertEquals("localhost", commandLine.getName());
    // The command-line server is listed but cannot be edited.
    assertFalse(commandLine.isEditable());
    assertEquals("stand-in", manager.servers.getItemAt(1).getName());

    // A wrong password and an empty hostname must each be refused.
    refused(manager, commandLine, password + "x");
    Server emptyHost = new Server();
    emptyHost.setHostname("");
    refused(manager, emptyHost, password);

    SwingUtilities.invokeAndWait(() -> manager.connect(commandLine, "alice", password));
    // A good login lists three choices, among them a repository and a workspace joined by " / ".
    await(() -> manager.choices.size() == 3);
    assertTrue(Arrays.toString(manager.choices.toArray()).contains("Process Library / Development"));
  }
}

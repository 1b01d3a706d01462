/*
 * Drives one application session through the GUI against a stub server running on a copy of the
 * test data: it connects and opens a workspace, opens items from the start page, switches
 * language, closes with a wait cursor pending, closes with save, reopens, switches workspace and
 * exits. The method names sort from a_ to h_ and the tests run in that order, each relying on the
 * state the one before left behind, such as frame and the edited text. Every GUI read and click
 * goes through the event thread, either by invokeAndWait or through await(), which polls a
 * condition there.
 */
package galvovan;

import static galvovan.Application.*;
import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.*;

import galvovan.gui.StatusLanguageIcon;
import galvovan.repository.manager.RepositoryManager;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.nio.file.*;
import java.util.concurrent.*;
import java.util.stream.Stream;
import javax.swing.*;
import org.junit.*;
import org.junit.runners.MethodSorters;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.stubs.StubServer;

/** Opening, using, closing and switching workspaces, and Exit, each test going on from the one before. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkspaceTest {
  /**
   * A copy of the stub data, so the save in e_closesWithSave does not change the shared files.
   */
  static Path data;
  /**
   * The main frame, set by open() once it is visible and used by every later test.
   */
  static galvovan.gui.MainFrame frame;

  @BeforeClass
  public static void start() throws Exception {
    data = Files.createTempDirectory("workspace");
    // cp -rT copies the contents of the data folder into the temporary folder itself rather than
    // into a subfolder.
    new ProcessBuilder("cp", "-rT", "../../stubs/server-data", data.toString()).start().waitFor();
    // The user's file lists the opened models to restore: two UUIDs and one entry that is not a
    // UUID, each ended by a semicolon.
    Files.writeString(Files.createDirectories(data.resolve("repositories/1/users")).resolve("alice.properties"),
      "openedModelsUUID=0f768eb9-12be-4589-b13b-691b94024933;bad;1f768eb9-12be-4589-b13b-691b94124933;");
    // A servers.xml in the roaming folder gives the repository manager one server on
    // localhost:8090 together with the user's credentials.
    Files.writeString(Files.createDirectories(Path.of(System.getProperty("user.home"), ".2conciliate/5.0/roaming")).resolve("servers.xml"),
      "<servers><server hostname='localhost' port='8090' username='alice' password='wonderland'/></servers>");
    StubServer.start(data.toFile(), 8090);
    Main.main(new String[0]);
  }

  static void await(Callable<Boolean> condition) throws Exception {
    // Runs the condition on the event thread up to 300 times, sleeping 100 ms after each false
    // result, about 30 seconds in all; task.get() waits for each run and rethrows its exceptions.
    for (int i = 0; i < 300; i++, Thread.sleep(100)) {
      FutureTask<Boolean> task = new FutureTask<>(condition);
      SwingUtilities.invokeLater(task);
      if (task.get()) {
        return;
      }
    }
    fail();
  }

  static <T> Stream<T> all(Component in, Class<T> type) {
    // Walks the component tree depth-first, a parent before its children, so first() returns the
    // outermost match in layout order.
    Stream<T> children = Stream.of(((Container) in).getComponents()).flatMap(c -> all(c, type));
    return type.isInstance(in) ? Stream.concat(Stream.of(type.cast(in)), children) : children;
  }

  static <T> T first(Component in, Class<T> type) {
    return all(in, type).findFirst().get();
  }

  static String texts(Component in) {
    // Label texts in tree order; for the status bar these are the language, the user's name and
    // the repository.
    return all(in, JLabel.class).map(JLabel::getText).toList().toString();
  }

  static void click(Component in, String text) throws Exception {
    // The button is found and clicked on the event thread, and a missing text fails with
    // NoSuchElementException.
    invokeAndWait(() -> all(in, JButton.class).filter(b -> text.equals(b.getText())).findFirst().get().doClick());
  }

  static java.util.List<Page> pages() {
    return frame.getBinder().findAllPages();
  }

  static String titles() {
    return pages().stream().map(Page::getTitle).toList().toString();
  }

  static void open() throws Exception {
    var manager = RepositoryManager.instance();
    await(manager::isVisible);
    click(manager, "Connect");
    JList<?> list = first(manager, JList.class);
    // Waits until the connection lists three choices, then opens the first.
    await(() -> list.getModel().getSize() == 3);
    invokeAndWait(() -> list.setSelectedIndex(0));
    click(manager, "Open");
    // The frame is captured inside the condition; more than one page means at least one restored
    // model page beside Start.
    await(() -> (frame = getMainFrame()) != null && frame.isVisible() && pages().size() > 1);
  }

  @Test
  public void a_opensWorkspace() throws Exception {
    open();
    // Only one model page comes back from the opened-models list, beside the start page.
    assertEquals("[Start, Invoice Process]", titles());
    // The status bar labels in order: language code, the user's full name and the repository.
    assertEquals("[en, Alice Andersson, Process Library]", texts(frame.getStatusBar()));
    // Component 0 of the menu bar is a button, at the index where setIconAction puts its logo
    // button; clicking it opens a window whose labels show the version and build.
    invokeAndWait(() -> ((JButton) frame.getJMenuBar().getComponent(0)).doClick());
    assertTrue(texts(frame.getOwnedWindows()[0]).contains("5.0.4 (build 5003)"));
  }

  @Test
  public void b_opensItems() throws Exception {
    JList<?> items = first(frame, JList.class);
    // Indices 0 and 2 are each double-clicked twice, and the second click must select the page
    // already open, so three new pages appear rather than five.
    for (int index : new int[]{0, 0, 2, 2, 3}) {
      invokeAndWait(() -> {
        items.setSelectedIndex(index);
        // A synthetic click with clickCount 2 at (5, 5) reaches the start page's mouse listener;
        // the index is selected first, so getSelectedValue is not null.
        items.dispatchEvent(new MouseEvent(items, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
      });
    }
    await(() -> pages().size() == 5);
    assertEquals("[Start, Invoice Process, Order Process, Customer, Guidelines]", titles());
    // Page 4 is the document page added last, and its text area is where the edit is made.
    JTextArea text = first(pages().get(4).getComponent(), JTextArea.class);
    // Waits until the document text has loaded, with the caret at 0 and the frame's first text
    // area showing Guidelines, before the edit is made.
    await(() -> text.getCaretPosition() == 0 && first(frame, JTextArea.class).getText().contains("Guidelines"));
    // The edited text is saved to the repository in e_closesWithSave.
    invokeAndWait(() -> text.setText("Edited"));
  }

  @Test
  public void c_changesLanguage() throws Exception {
    var store = se.pelrabex.extender.ExtensionFramework.getStore();
    // Language index 1 changes the status bar's language code to sv.
    invokeAndWait(() -> store.setCurrentLanguage(store.getLanguages().get(1)));
    await(() -> first(frame, StatusLanguageIcon.class).getText().equals("sv"));
  }

  @Test
  public void d_waitCursorBlocksClose() throws Exception {
    // Two displays and one hide leave one wait cursor pending when the close is requested.
    invokeAndWait(() -> {
      displayWaitCursor();
      displayWaitCursor();
      hideWaitCursor();
    });
    closeWorkspace(true, false);
    // While that wait cursor is pending the close does not go ahead: actions show as running and
    // all five pages stay.
    await(() -> frame.getStatusBar().isRunningActions() && pages().size() == 5);
    // The last hide ends the wait, leaving no running actions and the glass pane hidden.
    invokeAndWait(Application::hideWaitCursor);
    await(() -> !frame.getStatusBar().isRunningActions() && !frame.getGlassPane().isVisible());
  }

  @Test
  public void e_closesWithSave() throws Exception {
    closeWorkspace(true, false);
    await(() -> RepositoryManager.instance().isVisible() && !frame.isVisible());
    // The edit made in b_opensItems is now in the document's file under the copied data.
    assertEquals("Edited", Files.readString(data.resolve("repositories/1/1/cc7c6de7-4c45-416a-89e8-a1b3e4e406ef.txt")));
  }

  @Test
  public void f_reopenRestoresModels() throws Exception {
    open();
    // Reopening restores both model pages that were open when the workspace was closed.
    await(() -> titles().equals("[Start, Invoice Process, Order Process]"));
  }

  @Test
  public void g_switchesWithinRepositoryOnly() throws Exception {
    var store = se.pelrabex.extender.ExtensionFramework.getStore();
    // Item 0 of menu 2 switches to another workspace of the same repository, which opens with only
    // the start page.
    invokeAndWait(() -> frame.getJMenuBar().getMenu(2).getItem(0).doClick());
    await(() -> texts(frame.getStatusBar()).contains("Development") && pages().size() == 1);
    var errors = new CopyOnWriteArrayList<Throwable>();
    // Errors thrown on other threads are collected, so the refused switch can be seen.
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
    // Closing toward a workspace of another repository must fail with an IllegalStateException,
    // reported through the default handler.
    closeWorkspace(true, false, store.getRepositories().get(1).getWorkspaces().get(0));
    await(() -> !errors.isEmpty() && errors.get(0) instanceof IllegalStateException);
  }

  @Test
  public void h_exitEndsWithZero() throws Exception {
    // trapExit turns the Exit button's System.exit into a recorded status.
    java.util.List<Integer> codes = LaunchTest.trapExit();
    click(frame, "Exit");
    await(() -> !codes.isEmpty());
    // Exit must end with status 0 and with the framework stopped.
    assertEquals(java.util.List.of(0), codes);
    assertFalse(se.pelrabex.extender.ExtensionFramework.isStarted());
  }
}

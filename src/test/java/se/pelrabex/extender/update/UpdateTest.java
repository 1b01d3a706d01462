/*
 * Drives the running program end to end through its update checks. start() points user.home at a
 * fresh folder and serves home/data on port 8090 through StubServer. It then launches Main once,
 * so every test shares the same program and server. Tests set up what is offered by writing
 * client.properties, extensions.properties and manifest-only jars into data/updates. They install
 * plug-ins by dropping jars into the local ext folder. They then trigger a check and use answer()
 * to find each expected dialog by title, click a button on the event thread and wait for the
 * dialog to close.
 */
package se.pelrabex.extender.update;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import galvovan.*;
import galvovan.about.UpdateChecker;
import java.awt.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.jar.*;
import javax.swing.*;
import org.junit.*;
import org.osgi.framework.Bundle;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.stubs.StubServer;

/** Client and extension updates, through the program's start and update check. */
public class UpdateTest {
  /**
   * A new folder name for each run, from System.nanoTime, so files from earlier runs cannot feed
   * these checks.
   */
  static File home = new File(System.getProperty("user.home"), "update" + System.nanoTime());
  static File updates = new File(home, "data/updates"), ext = new File(home, ".2conciliate/5.0/local/ext");
  static final String NEW = "New version available", FOUND = "Extension updates found";
  static HttpServer server;

  @BeforeClass
  public static void start() throws Exception {
    System.setProperty("user.home", home.getPath());
    updates.mkdirs();
    ext.mkdirs();
    write("client.properties", "version=5.0.5\nbuild=5003");
    // The server root is home/data, so files in data/updates answer GET on /updates/ without a
    // password.
    server = StubServer.start(updates.getParentFile(), 8090);
    Main.main(new String[0]);
    waitFor(() -> Application.getShell().map(Shell::getShellFrame).isPresent());
  }

  @Test
  public void clientUpdateCheck() throws Exception {
    Shell shell = Application.getShell().get();
    UpdateChecker.runUpdateCheck(shell);
    // No dialog is expected for build 5003, and nothing signals that the check has finished, so a
    // fixed one-second wait is used instead of waitFor.
    Thread.sleep(1000);
    assertNull(showing(NEW));
    write("client.properties", "version=5.0.5\nbuild=5004");
    UpdateChecker.runUpdateCheck(shell);
    waitFor(() -> showing(NEW) != null && showing(NEW).getOwner() == shell.getShellFrame());
    assertTrue(answer(NEW, "OK").contains("5.0.5"));
    // With the server down, the check is expected to log its failure and show no dialog. The
    // server is started again on the same port because the other tests, in whatever order JUnit
    // runs them, still need it.
    server.stop(0);
    UpdateChecker.runUpdateCheck(shell);
    waitFor(() -> Files.readString(new File(ext, "../logs/mt.log").toPath()).contains("Could not check for a newer version"));
    assertNull(showing(NEW));
    assertNull(new AutoExtensionUpdater().check());
    server = StubServer.start(updates.getParentFile(), 8090);
  }

  @Test
  public void foundUpdates() throws Exception {
    Bundle found = plugin("found", "1.0.0", "");
    offer("found", "1.1.0");
    check();
    // Answering Later must not keep the next check from offering the same update again.
    answer(FOUND, "Later");
    check();
    assertTrue(answer(FOUND, "Update").contains("found: 1.0.0 \u2192 1.1.0"));
    assertEquals("1.1.0", found.getVersion().toString());
    assertTrue(new File(ext + "-backup/found.jar").isFile());
    offer("found", "1.2.0");
    // With automatic install on, the update is expected to happen without a dialog. The property
    // is set back before the last assertion.
    ApplicationProperties.setProperty("extension.update.auto.install", "true");
    check();
    waitFor(() -> found.getVersion().toString().equals("1.2.0"));
    ApplicationProperties.setProperty("extension.update.auto.install", "false");
    assertNull(showing(FOUND));
  }

  @Test
  public void outOfDatePlugins() throws Exception {
    // Both plug-ins import the store package at versions from 6.0 up to but not including 7; the
    // trailing newline is needed because jar() appends headers as they are. Only old gets an
    // offer, built by offer() without this import. For stale, answering Yes is expected to
    // uninstall it and delete its jar.
    String api = "Import-Package: se.pelrabex.extensions.store;version=\"[6.0,7)\"\n";
    Bundle old = plugin("old", "1.0.0", api), stale = plugin("stale", "1.0.0", api);
    offer("old", "2.0.0");
    check();
    answer(FOUND, "Later");
    answer("Extensions out of date", "Yes");
    answer("No suitable updates found", "Yes");
    waitFor(() -> stale.getState() == Bundle.UNINSTALLED && old.getState() == Bundle.ACTIVE);
    assertFalse(new File(ext, "stale.jar").exists());
  }

  @Test
  public void autoInstall() throws Exception {
    offer("extra", "1.0.0");
    Properties profile = new Properties();
    profile.setProperty("pluginAutoInstallExtensions", "true");
    // A profile with pluginAutoInstallExtensions=true is added under the name demo before the
    // check. The check is then expected to install extra, the only offered extension, with no
    // dialog.
    ApplicationProfileDudemeister.addProfile("demo", profile);
    ApplicationProfileDudemeister.useDemoProfile(false);
    check();
    waitFor(() -> installed("extra") != null && installed("extra").getState() == Bundle.ACTIVE);
    assertTrue(new File(ext, "extra-1.0.0.jar").isFile());
  }

  static void check() throws Exception {
    // Looked up with getDeclaredMethod and made accessible, then invoked with a null receiver as a
    // static method. Anything the method throws arrives wrapped in InvocationTargetException.
    java.lang.reflect.Method check = Application.class.getDeclaredMethod("checkForExtensionUpdates");
    check.setAccessible(true);
    check.invoke(null);
  }

  static void write(String name, String text) throws Exception {
    Files.writeString(new File(updates, name).toPath(), text);
  }

  static void jar(File file, String name, String version, String headers) throws Exception {
    // The jar holds only a manifest. For example, jar(f, "found", "1.0.0", "") gives
    // Bundle-SymbolicName: found and Bundle-Version: 1.0.0.
    new JarOutputStream(new FileOutputStream(file), new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n"
      + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: " + name + "\nBundle-Version: " + version + "\n" + headers).getBytes()))).close();
  }

  // the catalog offers just this version
  static void offer(String name, String version) throws Exception {
    // Writes the jar as name-version.jar (for example found-1.1.0.jar). extensions.properties is
    // overwritten, so earlier offers drop out of the catalog.
    jar(new File(updates, name + "-" + version + ".jar"), name, version, "");
    write("extensions.properties", name + "=" + version);
  }

  // a plug-in in <local>/ext, once installed
  static Bundle plugin(String name, String version, String headers) throws Exception {
    jar(new File(ext, name + ".jar"), name, version, headers);
    waitFor(() -> installed(name) != null);
    return installed(name);
  }

  static Bundle installed(String name) {
    return ExtensionFramework.getInstalledPlugins().stream().filter(b -> name.equals(b.getSymbolicName())).findFirst().orElse(null);
  }

  static JDialog showing(String title) {
    return (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())).findFirst().orElse(null);
  }

  // clicks the button of the dialog once it shows; returns its texts
  static String answer(String title, String button) throws Exception {
    waitFor(() -> showing(title) != null);
    JDialog dialog = showing(title);
    // walk queues the click with invokeLater, so the texts are usually read before the click runs.
    String texts = walk(dialog, button);
    waitFor(() -> !dialog.isShowing());
    return texts;
  }

  // the texts of labels and buttons; clicks the named button
  static String walk(Container container, String button) {
    String texts = "";
    for (Component child : container.getComponents()) {
      String text = child instanceof JLabel ? ((JLabel) child).getText() : child instanceof AbstractButton ? ((AbstractButton) child).getText() : "";
      if (child instanceof AbstractButton && button.equals(text)) {
        SwingUtilities.invokeLater(((AbstractButton) child)::doClick);
      }
      texts += text + "\n" + walk((Container) child, button);
    }
    return texts;
  }

  static void waitFor(Callable<Boolean> condition) throws Exception {
    // Polls every 200 ms, at most 150 times (about 30 seconds). The final assertTrue calls the
    // condition once more, and any exception it throws fails the test.
    for (int i = 0; i < 150 && !condition.call(); i++) {
      Thread.sleep(200);
    }
    assertTrue(condition.call());
  }
}

/*
 * Checks launch behaviour in two ways: once in this JVM, started with --usb before any test runs,
 * and in child JVMs started through launch() with a home folder of their own. trapExit() lets a
 * test see the status passed to System.exit without the JVM ending, and both shutDownWithError and
 * WorkspaceTest use it. The child-process tests either poll a log or wait with a time limit, and
 * they always destroy the process.
 */
package galvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.ServiceEvent;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.connection.MTConnectionFactory;
import se.pelrabex.extensions.store.connection.Server;
import se.pelrabex.stubs.StubServer;

/** shutDownWithError and USB mode in this JVM; the Web Start path, also from a damaged jar, and a bad port as a user starts them. */
public class LaunchTest {
  /**
   * The working directory: the in-process USB start uses it as user.home, and the child launches
   * take mt.jar from it.
   */
  static File app = new File(System.getProperty("user.dir"));

  @BeforeClass
  public static void start() {
    // Runs once for the class, so every in-process test sees the framework already started in USB
    // mode.
    Main.main(new String[]{"--usb"});
  }

  static Process launch(File dir, String... args) throws Exception {
    // The child runs on the same Java runtime as the tests; user.home points at dir so that
    // everything it writes lands there, and its output goes to this console.
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
      "-Duser.home=" + dir));
    cmd.addAll(Arrays.asList(args));
    return new ProcessBuilder(cmd).directory(dir).inheritIO().start();
  }

  /** The status of the next System.exit, which is stopped by a SecurityException. */
  static List<Integer> trapExit() {
    List<Integer> codes = new CopyOnWriteArrayList<>();
    // Every other permission check passes, so installing this manager changes only what
    // System.exit does.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(java.security.Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        codes.add(status);
        // The manager removes itself first, so only one exit is caught; the thrown
        // SecurityException then stops System.exit from ending the JVM.
        System.setSecurityManager(null);
        throw new SecurityException();
      }
    });
    return codes;
  }

  @Test
  public void shutDownWithError() throws Exception {
    // A stub server on port 8090 serves the shared test data, and the store opens a real
    // connection to it, so the shutdown has an open connection to end.
    StubServer.start(new File(app, "../../stubs/server-data"), 8090);
    Server server = new Server();
    server.setHostname("localhost");
    server.setHttpPort(8090);
    server.setUsername("bob");
    server.setPassword("builder");
    ExtensionFramework.getStore().open(ExtensionFramework.getService(MTConnectionFactory.class).createConnection(server));
    boolean[] sourceClosedFirst = {false};
    // The flag is set when an Authenticator service unregisters while the framework is still
    // started, which means before the framework stops.
    ExtensionFramework.getContext().addServiceListener(e -> sourceClosedFirst[0] |= e.getType() == ServiceEvent.UNREGISTERING
      && ExtensionFramework.isStarted(), "(objectClass=se.pelrabex.extensions.net.Authenticator)");
    List<Integer> codes = trapExit();
    // The caught SecurityException is the exit that trapExit blocked, not a failure.
    try {
      Application.shutDownWithError();
    } catch (SecurityException exit) {
    }
    // Exactly one exit must happen, and it must have status 1.
    assertEquals(List.of(1), codes);
    assertTrue(sourceClosedFirst[0]);
    assertFalse(ExtensionFramework.isStarted());
  }

  @Test
  public void usbMode() {
    assertTrue(Application.isUSBMode());
    // USB mode sets user.home to the working directory, so the log, bundle cache and configuration
    // are written beside the application.
    assertEquals(app.getPath(), System.getProperty("user.home"));
    assertTrue(new File(app, ".2conciliate/5.0/local/logs/mt.log").isFile());
    assertTrue(new File(app, ".2conciliate/bundlecache").isDirectory());
    assertTrue(new File(app, ".2conciliate/felix-config").isDirectory());
    assertTrue(ApplicationProfileDudemeister.instance().isInternationalFont());
  }

  @Test
  public void webStart() throws Exception {
    File home = Files.createTempDirectory("webstart").toFile();
    Process p = launch(home, "-Djavawebstart.version=1", "-jar", new File(app, "mt.jar").getPath());
    File local = new File(home, ".2conciliate/5.0/local");
    try {
      // Polls up to 600 times at 100 ms, about 60 seconds, until the log exists and holds the
      // connection-factory line; if it times out, the assertion below reports it.
      for (int i = 0; i < 600 && !(new File(local, "logs/mt.log").isFile()
        && Files.readString(new File(local, "logs/mt.log").toPath()).contains("Connection factory found")); i++) {
        Thread.sleep(100);
      }
      // On the Web Start path the modules are unpacked into the local folder, and 22 files are
      // expected there.
      assertEquals(22, new File(local, "modules").list().length);
      assertTrue(Files.readString(new File(local, "logs/mt.log").toPath()).contains("Connection factory found"));
    } finally {
      p.destroy();
    }
  }

  @Test
  public void webStartDamagedJar() throws Exception {
    byte[] jar = Files.readAllBytes(new File(app, "mt.jar").toPath());
    // ISO-8859-1 maps each byte to one char, so a match index is also a byte offset in the jar;
    // the first match is taken as the entry's name in its local header.
    Matcher module = Pattern.compile("modules/[\\w.-]+\\.jar").matcher(new String(jar, StandardCharsets.ISO_8859_1));
    module.find();
    // In a ZIP local header the file name starts at byte 30 and the CRC-32 at byte 14, so 16 bytes
    // before the name is the CRC's low byte.
    jar[module.start() - 16]++; // the CRC in the module entry's local header
    File damaged = new File(app, "damaged.jar");
    damaged.deleteOnExit();
    Files.write(damaged.toPath(), jar);
    File home = Files.createTempDirectory("webstart").toFile();
    Process p = launch(home, "-Djavawebstart.version=1", "-jar", damaged.getPath());
    // Waits at most 60 seconds; destroy() then ends a child that hung, and the assertions report
    // it.
    boolean ended = p.waitFor(60, TimeUnit.SECONDS);
    p.destroy();
    assertTrue(ended);
    assertEquals(1, p.exitValue());
    // The failed check must leave no modules folder behind.
    assertFalse(new File(home, ".2conciliate/5.0/local/modules").exists());
  }

  @Test
  public void portNotANumber() throws Exception {
    // A port that is not a number must end the launch with status 1 within 60 seconds.
    Process p = launch(app, "-jar", "mt.jar", "--remote", "--host", "localhost", "--port", "x");
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(1, p.exitValue());
  }
}

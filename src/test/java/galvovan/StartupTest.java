/*
 * Starts the application once with no arguments, after putting an empty bundle jar named plug into
 * the local ext folder and setting a base URL. The tests then check the result from several sides:
 * the splash, installed modules and services, files and log lines, JVM-wide settings, bundle
 * events and the network authenticator. All tests share that one start; shutDown closes the
 * framework and then checks that a start from a folder without lib/ fails.
 */
package galvovan;

import static java.net.Authenticator.requestPasswordAuthentication;
import static org.junit.Assert.*;
import static se.pelrabex.extender.ExtensionFramework.*;

import java.awt.*;
import java.io.*;
import java.net.*;
import java.net.Authenticator.RequestorType;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.jar.*;
import javax.swing.*;
import org.junit.*;
import org.osgi.framework.*;
import se.pelrabex.extensions.imageexport.ModelImageExporter;
import se.pelrabex.extensions.net.Authenticator;
import se.pelrabex.mt.proxy.ProxySetup;

/** Main.main returns once the four awaited services are found. */
public class StartupTest {
  /**
   * The per-user local folder under the home directory, where the ext plugins and the log are
   * kept.
   */
  static File local = new File(System.getProperty("user.home"), ".2conciliate/5.0/local");

  @BeforeClass
  public static void start() throws Exception {
    new File(local, "ext").mkdirs();
    // A jar that holds only a manifest with a bundle symbolic name is enough to be installed as a
    // bundle; serviceApi later finds it as plug.
    new JarOutputStream(new FileOutputStream(new File(local, "ext/plug.jar")), new Manifest(new ByteArrayInputStream(
      "Manifest-Version: 1.0\nBundle-SymbolicName: plug\n".getBytes()))).close();
    System.setProperty("2c8.base.url", "http://b/");
    Main.main(new String[0]);
  }

  static Object api(String type) {
    // Looks a service up by its interface name under the extensions package with no filter; the
    // tests expect null when none is registered.
    return getService("se.pelrabex.extensions." + type, null);
  }

  static void await(java.util.function.BooleanSupplier done) throws Exception {
    // Checks at most 99 times, 100 ms apart, about 10 seconds, and then asserts the final check.
    for (int i = 0; i < 99 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void guiStart() throws Exception {
    // The splash is found by its component name; get() fails the test if there is none.
    Window splash = Arrays.stream(Window.getWindows()).filter(w -> "splash".equals(w.getName())).findAny().get();
    await(() -> !splash.isDisplayable());
    // The splash content is a scroll pane around a text area that holds the startup messages.
    assertTrue(((JTextArea) ((JScrollPane) ((JWindow) splash).getContentPane()).getViewport().getView()).getText()
      .contains("mt-data-sources started"));
    assertEquals(22, getInstalledModules().size());
    // The icon: URL scheme must resolve, so a handler for it has been registered and it serves the
    // test image.
    assertTrue(new URL("icon:16/test.png").openStream().read() >= 0);
    assertNotNull(getService("org.osgi.service.component.runtime.ServiceComponentRuntime", null));
    assertNotNull(getService("org.osgi.service.cm.ConfigurationAdmin", null));
    assertEquals("true", System.getProperty("2c8.demo-license"));
  }

  @Test
  public void sideEffects() throws Exception {
    // roaming sits beside local, so ../roaming reaches the per-user settings file.
    assertTrue(new File(local, "../roaming/mt.properties").isFile());
    String log = Files.readString(new File(local, "logs/mt.log").toPath());
    for (String line : new String[]{"Java information", "Operating System", "JVM arguments", "User dir: ",
      "Base URL UUID: " + Application.getBaseUrlUuid().get()}) {
      assertTrue(line, log.contains(line));
    }
    assertEquals("PelrabexLookAndFeel", UIManager.getLookAndFeel().getClass().getSimpleName());
    // 32 is the maximum pool size that SwingWorkerThreadPool installs in place of the JDK's
    // default executor.
    assertEquals(32, ((ThreadPoolExecutor) sun.awt.AppContext.getAppContext().get(SwingWorker.class)).getMaximumPoolSize());
    assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof galvovan.util.CustomUncaughtExceptionHandler);
  }

  @Test
  public void builtInServices() {
    assertEquals(4, getServices(ModelImageExporter.class).size());
    assertNotNull(api("actions.CommandLineTask"));
    assertNotNull(api("configuration.ApplicationSettings"));
    assertNotNull(getService("se.pelrabex.extensions.drawable.DrawableSetting", "(setting=mt-core-drawables)"));
    // No model decorator service is registered at start.
    assertNull(api("renderer.ModelDecorator"));
  }

  @Test
  public void serviceApi() throws Exception {
    Bundle[] found = {null};
    // The predicate stores the matched bundle in found[0]; the assignment is never null, so it
    // only records the bundle and returns true.
    await(() -> getInstalledPlugins().stream().anyMatch(b -> "plug".equals(b.getSymbolicName()) && (found[0] = b) != null));
    Bundle plug = found[0];
    // Modules and plugins are kept apart, so the first module must not be in the plugin list.
    assertFalse(getInstalledPlugins().contains(getInstalledModules().get(0)));
    Vector<Bundle> events = new Vector<>();
    BundleListener listener = event -> events.add(event.getBundle());
    // The listener is in place only around the stop, so the start below must not reach it.
    addBundleListener(listener);
    plug.stop();
    await(() -> events.contains(plug));
    removeBundleListener(listener);
    plug.start();
    Thread.sleep(500);
    // After 500 ms the list must hold plug exactly once: the stop was seen, and the start after
    // the listener's removal was not.
    assertEquals(Arrays.asList(plug), events);
  }

  @Test
  public void authenticator() throws Exception {
    // The service answers server requests with user svc and an empty password and returns empty
    // for proxy requests, so the proxy answer below has to come from somewhere else.
    registerService(Authenticator.class.getName(), (Authenticator) (url, proxy, site) ->
      Optional.of(new PasswordAuthentication("svc", new char[0])).filter(a -> !proxy), null);
    // The JDK's authenticator query reaches the registered service, so the server request gets
    // svc.
    assertEquals("svc", requestPasswordAuthentication("h", null, 80, "http", "", "", null, RequestorType.SERVER).getUserName());
    Properties demo = new Properties();
    demo.load(new StringReader("proxyHost=px\nproxyUser=pu"));
    // A demo profile with a proxy host and a proxy user is registered before ProxySetup reads the
    // profile settings.
    ApplicationProfileDudemeister.addProfile("demo", demo);
    ApplicationProfileDudemeister.useDemoProfile(false);
    ProxySetup.install(new ApplicationProfileProxySettings());
    // install copies the profile's proxy host into http.proxyHost.
    assertEquals("px", System.getProperty("http.proxyHost"));
    // The proxy credentials come from the profile's proxyUser, because the service refuses proxy
    // requests.
    assertEquals("pu", requestPasswordAuthentication("px", null, 0, "http", "", "", null, RequestorType.PROXY).getUserName());
  }

  @AfterClass
  public static void shutDown() {
    // Stops the framework started in start(), after which isStarted must be false.
    close();
    assertFalse(isStarted());
    // From a folder without lib/ File Install cannot be installed: each start fails and leaves none behind.
    System.setProperty("user.dir", local.getPath());
    for (int i = 0; i < 2; i++) {
      Exception e = assertThrows(IllegalStateException.class, () -> se.pelrabex.extender.ExtensionFramework.start("5.0", false, null));
      // The failure surfaces as an IllegalStateException whose cause is the framework's
      // BundleException.
      assertTrue(e.getCause() instanceof BundleException);
    }
  }
}

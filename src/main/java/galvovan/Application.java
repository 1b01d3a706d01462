/*
 * Starts the desktop modeling client and manages its main window for the rest of the session. run
 * adjusts system properties, profiles and logging, starts the extension framework, then blocks
 * until the expected modules and core services (activation, data sources, store, connection
 * factory) are present, and finally runs a continuation; runGUI supplies a continuation that
 * builds the shell and opens the repository manager. startupWorkspace builds or refreshes the main
 * frame for the current workspace and reopens saved model pages, while closeWorkspace and
 * switchWorkspace tear it down again. All of this shares static state: the shell, the main frame,
 * mode flags and a wait-cursor counter that must only be touched on the event dispatch thread.
 */
package galvovan;

import com.sun.javafx.webkit.WebConsoleListener;

import galvovan.about.UpdateChecker;
import galvovan.gui.MainFrame;
import galvovan.gui.SplashScreen;
import galvovan.gui.StatusLanguageIcon;
import galvovan.gui.objectinfo.ObjectInfoManager;
import galvovan.language.Babel;
import galvovan.logg.LoggZookeeper;
import galvovan.repository.manager.RepositoryManager;
import galvovan.url.CustomURLStreamHandlerFactory;
import galvovan.util.CustomUncaughtExceptionHandler;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.application.Platform;
import javafx.scene.web.WebView;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.cli.CommandLine;
import org.osgi.framework.Bundle;
import org.osgi.util.tracker.ServiceTracker;
import org.xml.sax.SAXException;

import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.update.AutoExtensionUpdater;
import se.pelrabex.extender.update.Extension;
import se.pelrabex.extender.update.ExtensionComplianceChecker;
import se.pelrabex.extender.update.ExtensionManager;
import se.pelrabex.extender.update.ExtensionManagerException;
import se.pelrabex.extender.update.gui.FoundUpdatesDialog;
import se.pelrabex.extender.update.gui.InstallCallback;
import se.pelrabex.extensions.activation.Activation;
import se.pelrabex.extensions.datasources.DataSourceFactory;
import se.pelrabex.extensions.messaging.MessageService;
import se.pelrabex.extensions.store.MTDocument;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTIterator;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.store.MTUser;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.store.connection.MTConnection;
import se.pelrabex.extensions.store.connection.MTConnectionFactory;
import se.pelrabex.extensions.store.connection.Server;
import se.pelrabex.extensions.store.event.MTLanguageListener;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.extensions.ui.editors.EditSupport;
import se.pelrabex.extensions.ui.editors.EditorFactory;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.Margin;
import se.pelrabex.mt.osgi.ShellImpl;
import se.pelrabex.mt.proxy.ProxySetup;
import se.pelrabex.mt.settings.ServerSettingsManager;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.binder.BinderImpl;
import se.pelrabex.mt.shell.binder.WorkspaceStartPage;
import se.pelrabex.mt.shell.modeling.impl.ModelingPage;
import se.pelrabex.mt.tools.Version;
import se.pelrabex.mt.tools.concurrent.WorkChain;
import se.pelrabex.mt.tools.file.FileUtil;
import se.pelrabex.mt.tools.graphics.GraphicsUtil;
import se.pelrabex.mt.ui.UISwingUtils;
import se.pelrabex.mt.ui.laf.PelrabexLookAndFeel;
import se.pelrabex.mt.ui.laf.rootpane.PelrabexRootPaneUI;
import se.pelrabex.profiles.DefaultProfiles;
import se.pelrabex.sun.proprietary.SwingWorkerThreadPool;

public class Application {

  /** Property identifier for read-only base Url. Will only be valid for certain web profiles and can be null in any other profile. */
  public static final String BASE_URL_PROPERTY = "2c8.base.url";

  /**
   * Loaded from Babel during run; resolveInstalled reads its dialog texts from it, so it stays
   * null until run has reached that point.
   */
  private static ResourceBundle langBundle;

  /**
   * Created by the runGUI continuation; startupWorkspace, openPages and the wait-cursor methods
   * dereference it, so they need runGUI to have completed first.
   */
  private static ShellImpl shell;

  private static final boolean IS_BETA = false;
  private static final int BETA_VERSION = 0;
  private static final boolean IS_RELEASE_CANDIDATE = false;
  private static final int RELEASE_CANDIDATE_VERSION = 0;

  private static final int MAJOR_VERSION = 5;
  private static final int MINOR_VERSION = 0;
  private static final int TINY_VERSION = 4;
  /**
   * Built from the constants above; getVersionName turns it into the string that is stored in
   * system properties, passed to ExtensionFramework.start and given to AppData.
   */
  private static final Version VERSION = new Version(
    MAJOR_VERSION, MINOR_VERSION, TINY_VERSION, IS_BETA, IS_RELEASE_CANDIDATE,
    BETA_VERSION, RELEASE_CANDIDATE_VERSION);

  private static final String OS_NAME = System.getProperty("os.name");

  /**
   * Matches on a lowercased prefix, so any os.name that begins with either text counts, whatever
   * follows it.
   */
  public static final boolean MAC_OS_X = OS_NAME.toLowerCase().startsWith(
    "mac os x")
    || OS_NAME.toLowerCase().startsWith("darwin");

  /**
   * The retina check is reached only when MAC_OS_X is true, because the && short-circuits on other
   * systems.
   */
  public static final boolean MAC_RETINA = MAC_OS_X
    && GraphicsUtil.isRetinaDisplay();

  public static final boolean LINUX = OS_NAME.toLowerCase().startsWith("linux");

  public static final boolean WINDOWS = OS_NAME.toLowerCase().startsWith(
    "windows");

  private static final int CLIENT_BUILD = 5003;

  /** The one and only main frame. */
  private static MainFrame mainFrame;

  /**
   * Set false again by each full (non-switch) startupWorkspace and exposed through isTerminating.
   */
  private static boolean mIsTerminating = false;

  /**
   * Written once by run when USB mode is requested; also passed to useDemoProfile so that a demo
   * license keeps the USB setting.
   */
  private static boolean mIsUSBMode = false;

  private static boolean webStart = false;

  /**
   * Becomes true only when run found the "remote" command line option and set up a server from it.
   */
  private static boolean commandLineServer = false;

  /**
   * Created in run after the home and working directories have been adjusted for web start or USB
   * mode.
   */
  private static AppData appData;

  /**
   * Gets the application data, describing where the application is allowed to
   * store data. User specific properties is created here.
   *
   * @return the application data.
   */
  public static AppData getAppData() {
    return appData;
  }

  /**
   * Empty until the runGUI continuation has created the shell, so callers during early startup or
   * in non-GUI runs must handle absence.
   */
  public static Optional<Shell> getShell() {
    return Optional.ofNullable(shell);
  }

  private static MTStore getStore() {
    return ExtensionFramework.getStore();
  }

  /** The current stack depth of wait cursor invocations. */
  private static Integer waitCursorInvocationCount = 0;

  /**
   * Uses the shell directly, so it must not be called before runGUI has created it.
   */
  public static void open(MTModelHeader model) {
    shell.open(model);
  }

  public static void open(MTSymbolHeader symbol) {
    shell.edit(symbol, 0, 0, "");
  }

  /**
   * The document is expanded on a SwingWorker thread; done then runs on the event dispatch thread
   * and offers the result to every registered EditorFactory. Each factory whose support reports
   * isSupporting starts an editor, so more than one editor can open for the same document. A
   * failed or interrupted expansion comes out of get and is rethrown as a RuntimeException on the
   * event dispatch thread.
   */
  public static void open(MTDocumentHeader document) {
    new SwingWorker<MTDocument, Void>() {
      @Override
      protected MTDocument doInBackground() throws Exception {
        return document.expand();
      }

      @Override
      protected void done() {
        try {
          MTDocument doc = get();
          for (EditorFactory factory : ExtensionFramework.getServices(EditorFactory.class)) {
            EditSupport support = factory.getSupport(doc, "");
            if (support.isSupporting()) {
              factory.getEditor(support).startEdit(support, 0, 0);
            }
          }
        } catch (InterruptedException | ExecutionException ex) {
          throw new RuntimeException(ex);
        }
      }
    }.execute();
  }

  /**
   * Makes the main frame display the wait (busy) cursor.
   */
  public static void displayWaitCursor() {
    displayWaitCursor(false);
  }

  /**
   * Only the change from 0 to 1 sets the shell busy; later calls just raise the count. Off the
   * event dispatch thread the update is queued, or, with block set, the caller waits until it has
   * run, so that work started right after is already shown as busy.
   */
  private static void displayWaitCursor(boolean block) {
    Runnable runnable = new Runnable() {

      @Override
      public void run() {
        // Before the main frame exists the request is ignored and not counted, which keeps the
        // count balanced with hideWaitCursor, which applies the same guard.
        if (getMainFrame() != null) {
          if (waitCursorInvocationCount == 0) {
            shell.setBusy(true);
          }
          waitCursorInvocationCount++;
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else if (block) {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException | InvocationTargetException ex) {
        Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null,
          ex);
      }
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /** A timer is utilised to hide the wait cursor after a small delay. */
  private static Timer hideWaitCursorTimer = new Timer(800, new ActionListener() {

    public void actionPerformed(ActionEvent e) {
      if (waitCursorInvocationCount <= 0) {
        hideWaitCursorTimer.stop();
        getMainFrame().setGlassPaneVisible(false);
      }
    }
  });

  /**
   * Makes the main frame display the default cursor.
   *
   */
  public static void hideWaitCursor() {
    Runnable runnable = new Runnable() {

      @Override
      public void run() {
        if (getMainFrame() != null) {
          waitCursorInvocationCount--;
          if (waitCursorInvocationCount <= 0) {
            shell.setBusy(false);
            waitCursorInvocationCount = 0;
            hideWaitCursorTimer.start();
          }
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  public static MainFrame getMainFrame() {
    return mainFrame;
  }

  public static Version getVersion() {
    return VERSION;
  }

  public static int getClientBuild() {
    return CLIENT_BUILD;
  }

  public static String getVersionName() {
    return VERSION.toString();
  }

  public static Activation getActivation() {
    return ExtensionFramework.getService(Activation.class);
  }

  /**
   * Runs the shared startup with GUI features on, then builds the shell in the continuation.
   * Because run only invokes the continuation after all core services were found, the shell and
   * repository manager can rely on them.
   */
  public static void runGUI(boolean usbMode, boolean isWebStart, CommandLine cmd) {
    run(true, usbMode, isWebStart, cmd, new Runnable() {

      @Override
      public void run() {
        shell = new ShellImpl(false, Babel.getInstance().getLanguageBundle());
        // route JavaFX web console messages to the log
        Platform.runLater(()-> {
          WebConsoleListener.setDefaultListener(new WebConsoleListener(){
            @Override
            public void messageAdded(WebView webView, String message, int lineNumber, String sourceId) {
            	java.util.logging.Logger.getLogger(PelrabexLookAndFeel.class.getName()).log(java.util.logging.Level.WARNING, message + ", " + sourceId + " on line [" + lineNumber +"]" );
            }
          });
        });

        // Queued to the event dispatch thread: the repository manager is opened and made the shell
        // frame before the update checks start, so the checks run while the user picks a
        // repository.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            RepositoryManager.instance().open();
            shell.setShellFrame(RepositoryManager.instance());
            shell.setGrid(Grid.instance());
            shell.setMargin(Margin.instance());
            UpdateChecker.runUpdateCheck(shell);
            Application.checkForExtensionUpdates();
          }
        });
      }
    });
  }

  /**
   * Performs startup in a fixed order: directory and mode properties, platform icon, command line
   * server, app data and profiles, URL handlers, module extraction for web start, logging, look
   * and feel, splash, the extension framework, then blocking waits for core services, and finally
   * cont. URL.setURLStreamHandlerFactory may be set only once per JVM, so run can be called at
   * most once per process.
   */
  public static void run(boolean isGUI, boolean isUSB, boolean isWebStart, CommandLine cmd, Runnable cont) {
    webStart = isWebStart;
    // Under web start the working directory becomes the user home; in USB mode the reverse is done
    // so the user home points at the working directory. Both happen before AppData and the
    // profiles are set up.
    if (webStart) {
      System.setProperty("user.dir", System.getProperty("user.home"));
    }

    if (isUSB) {
      mIsUSBMode = isUSB;
      System.setProperty("user.home", System.getProperty("user.dir"));
    }

    // The dock icon is set through reflection, so no compile-time dependency on the platform class
    // exists; if the class or methods are absent, the failure is only logged and startup
    // continues.
    if (MAC_OS_X) {
      try {
        Class<?> util = Class.forName("com.apple.eawt.Application");
        Method getApplication = util.getMethod("getApplication");
        Object application = getApplication.invoke(util);
        Class<?>[] params = new Class[1];
        params[0] = Image.class;
        Method setDockIconImage = util.getMethod("setDockIconImage", params);
        URL url = Application.class.getResource("/images/logo_5.png");
        Image image = Toolkit.getDefaultToolkit().getImage(url);
        setDockIconImage.invoke(application, image);
      } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
        Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null,
          ex);
      }

    }

    System.setProperty("2c8.product", "modeling-tool");

    System.setProperty("2c8.clientMode", "MODELING_TOOL");

    Logger.getLogger(Main.class.getName()).log(Level.INFO, "java.home: {0}",
      System.getProperty("java.home"));
    // The "remote" option builds a non-editable server entry from host and port. The port must be
    // an integer: a missing or non-numeric value makes parseInt throw out of run. ssl defaults to
    // false and username and password to empty strings when absent.
    if (cmd != null && cmd.hasOption("remote")) {
      String host = cmd.getOptionValue("host");
      int port = Integer.parseInt(cmd.getOptionValue("port"));
      boolean ssl = cmd.hasOption("ssl") ? Boolean.parseBoolean(cmd.getOptionValue("ssl")) : false;
      String username = cmd.hasOption("username") ? cmd.getOptionValue("username") : "";
      String password = cmd.hasOption("password") ? cmd.getOptionValue("password") : "";
      commandLineServer = true;

      try {
        // Make sure server settings loaded
        ServerSettingsManager.getInstance().loadServers();
        Server server = ServerSettingsManager.getInstance().createServer();
        server.setDescription("Command line server");
        server.setName(host);
        server.setHostname(host);
        server.setEditable(false);
        server.setHttpPort(port);
        server.setSsl(ssl);
        server.setUsername(username);
        server.setPassword(password);

      } catch (ParserConfigurationException | IOException | SAXException ex) {
        Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      }

    }
    
    appData = new AppData(getVersion());

    //create properties file in the app data dir, to allow loading settings/model icon theme
    ApplicationProperties.createProperties();

    // Both properties fall back to the given defaults when the application properties file has no
    // such key.
    System.setProperty("mt.icon.theme", ApplicationProperties.getProperty("iconTheme", "O_COLLECTION"));
    System.setProperty("mt.core.drawables", ApplicationProperties.getProperty("coreDrawables", "mt-core-drawables"));

    //load default profiles
    new DefaultProfiles().loadDefaultProfiles();
    // Registered before any module URLs are created; waitForBundlesToLoad later polls until an
    // "icon:" URL can be parsed.
    URL.setURLStreamHandlerFactory(new CustomURLStreamHandlerFactory());

    // USB mode selects the USB profile; every other launch uses the standard profile
    // initialisation.
    if (isUSB) {
      ApplicationProfileDudemeister.useUsbProfile();
    } else {
      ApplicationProfileDudemeister.initProfile();
    }

    // Extraction happens only when the modules directory does not exist yet, so a present
    // directory is taken as already populated. Every jar entry whose name starts with "modules"
    // and ends in ".jar" is copied out with its path removed, e.g. "modules/a/b.jar" becomes
    // "b.jar".
    if (webStart) {
      // extract the bundled module jars into the local modules directory
      File modulesDir = new File(appData.getLocal(), "modules");
      if (!modulesDir.exists()) {
        modulesDir.mkdirs();
        CodeSource src = Application.class.getProtectionDomain().getCodeSource();
        // When no code source is available the created directory stays empty and startup
        // continues.
        if (src != null) {
          URL jar = src.getLocation();
          try (ZipInputStream zip = new ZipInputStream(jar.openStream())) {
            List<String> moduleList = new ArrayList<>();
            ZipEntry ze = null;
            while ((ze = zip.getNextEntry()) != null) {
              String entryName = ze.getName();
              if (entryName.startsWith("modules") && entryName.endsWith(".jar")) {
                moduleList.add(entryName);
              }
            }

            for (String module : moduleList) {
              InputStream is = Application.class.getResourceAsStream("/" + module);
              FileUtil.copy(is, new File(modulesDir, module.substring(module.lastIndexOf('/') + 1)));
            }
          } catch (IOException ex) {
            Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
            // Removed again, so the next launch extracts the modules anew.
            for (File module : modulesDir.listFiles()) {
              module.delete();
            }
            modulesDir.delete();
            throw new RuntimeException(ex);
          }
        }
      }
    }

    langBundle = Babel.getInstance().getLanguageBundle();

    LoggZookeeper.init();

    // The uncaught exception handlers are installed only for GUI runs.
    if (isGUI) {
      installExceptionHandler();
    }

    // Sets a default read timeout of 30000 ms, i.e. 30 seconds, for the JDK's network clients.
    System.setProperty("sun.net.client.defaultReadTimeout", "30000");

    ProxySetup.install(new ApplicationProfileProxySettings());

    System.setProperty("2c8.version", getVersionName());
    System.setProperty("2c8.gui", Boolean.toString(isGUI));

    Logger.getLogger(Application.class.toString()).log(
      Level.INFO,
      "Java information:\n\tvendor: {0}\n\tversion: {1}",
      new Object[]{System.getProperty("java.vendor"),
        System.getProperty("java.version")});
    Logger.getLogger(Application.class.toString()).log(
      Level.INFO,
      "Operating System information:\n\tname: {0}\n\tarchitecture: {1}\n\tversion: {2}",
      new Object[]{System.getProperty("os.name"),
        System.getProperty("os.arch"), System.getProperty("os.version")});

    RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
    List<String> arguments = runtimeMXBean.getInputArguments();
    StringBuilder sb = new StringBuilder("JVM arguments:");
    for (String arg : arguments) {
      sb.append("\n\t").append(arg);
    }
    Logger.getLogger(Application.class.toString()).log(Level.INFO,
      sb.toString());

    Logger.getLogger(Application.class.toString()).log(
      Level.INFO,
      "User home: {0}",
      System.getProperty("user.home"));
    Logger.getLogger(Application.class.toString()).log(
      Level.INFO,
      "User dir: {0}",
      System.getProperty("user.dir"));
    // Only logged when the base URL property is set; the UUID is derived from it by
    // getBaseUrlUuid.
    if (getBaseUrl().isPresent()) {
      Logger.getLogger(Application.class.toString()).log(
        Level.INFO,
        "Base URL: {0}",
        getBaseUrl().get());
      Logger.getLogger(Application.class.toString()).log(
        Level.INFO,
        "Base URL UUID: {0}",
        getBaseUrlUuid().get());
    }

    Logger.getLogger(Application.class.toString()).log(Level.INFO,
      "Initializing LAF...");
    UISwingUtils.initLAF(ApplicationProfileDudemeister.instance().isInternationalFont());

    // In non-GUI runs splash stays null and null is what ExtensionFramework.start receives.
    if (isGUI) {
      splash = new SplashScreen();
      splash.show();
    }
    setLocale();

    // Called before the extension framework starts, so background SwingWorker jobs launched by the
    // modules already use it.
    SwingWorkerThreadPool.fixSwingWorkerThreadPoolSize();

    ExtensionFramework.start(getVersionName(), ApplicationProfileDudemeister
      .instance().isUseMessenger(), splash);

    // If the expected modules do not all appear, the framework is closed and startup aborts with a
    // RuntimeException.
    try {
      waitForBundlesToLoad();
    } catch (Exception ex) {
      ExtensionFramework.close();
      throw new RuntimeException(ex);
    }

    // Each tracker blocks with a timeout of Long.MAX_VALUE, so startup waits indefinitely until
    // the service registers. An interrupt is logged and closes the framework, but execution still
    // continues to the next step.
    ServiceTracker st = ExtensionFramework
      .createServiceTracker(Activation.class.getName());
    st.open();
    try {
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Waiting for activation...");
      st.waitForService(Long.MAX_VALUE);
      st.close();
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Activation found");
    } catch (InterruptedException ex) {
      Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      ExtensionFramework.close();
    }

    /*
     * Switch to the demo profile when running on a demo license.
     */
    if (ExtensionFramework.getService(Activation.class).isDemoLicense()) {
      System.setProperty("2c8.demo-license", "true");
      ApplicationProfileDudemeister.useDemoProfile(mIsUSBMode);
    }

    st = ExtensionFramework
      .createServiceTracker(DataSourceFactory.class.getName());
    st.open();
    try {
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Waiting for data source factory...");
      st.waitForService(Long.MAX_VALUE);
      st.close();
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Data source factory found");
    } catch (InterruptedException ex) {
      Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      ExtensionFramework.close();
    }

    st = ExtensionFramework.createServiceTracker(MTStore.class.getName());
    st.open();
    try {
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Waiting for store...");
      st.waitForService(Long.MAX_VALUE);
      st.close();
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Store found");
    } catch (InterruptedException ex) {
      Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      ExtensionFramework.close();
    }

    st = ExtensionFramework.createServiceTracker(MTConnectionFactory.class
      .getName());
    st.open();
    try {
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Waiting for connection factory...");
      st.waitForService(Long.MAX_VALUE);
      st.close();
      Logger.getLogger(Application.class.getName()).log(Level.INFO,
        "Connection factory found");
    } catch (InterruptedException ex) {
      Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      ExtensionFramework.close();
    }

    // Runs only after the store and connection factory were found, and before cont, so the
    // continuation sees a configured repository setup.
    RepositoryConfigurationDudemeister.init(ExtensionFramework.getStore());

    cont.run();
  }

  /**
   * Two phases: first poll every 100 ms until an "icon:" URL parses, showing that the framework's
   * URL handlers are registered; then compare installed module names with the required set.
   */
  private static void waitForBundlesToLoad() {
    Logger.getLogger(Application.class.getName()).log(Level.INFO, "Waiting for bundles to load...");

    // Wait for url handlers registered by ExtensionFramework.start(), before touching main modules
    boolean urlOK = false;
    while (!urlOK) {
      try {
        new URL("icon:16/test.png");
        urlOK = true;
      } catch (MalformedURLException ex) {
        try {
          Thread.sleep(100);
        } catch (Exception e) { }
      }
    }

    Set<String> expectedModules = new HashSet<>(Arrays.asList(
      "actions",
      "activation",
      "core-models",
      "core-drawables",
      "renderer",
      "custom-publish",
      "validator",
      "html-publish",
      "model-tree",
      "drawable",
      "router",
      "xml-serializer",
      "mt-export",
      "mt-import",
      "mt-merge",
      "measurement",
      "content-selectors",
      "print-pdf",
      "document-editor",
      "modeling-tool-ui",
      "mt-properties-editor",
      "mt-data-sources"
    ));

    Set<String> missingModules = null;
    // Up to 24 rounds, sleeping i seconds after each failed round, so waits grow 1, 2, 3 ... 24
    // seconds and total at most 300 seconds before giving up. Symbolic names are lowercased before
    // comparison, so a bundle named "Router" satisfies "router".
    for (int i = 1; i <= 24; i++) {
      Set<String> foundModules = new HashSet<>();
      for (Bundle bundle : ExtensionFramework.getInstalledModules()) {
        foundModules.add(bundle.getSymbolicName().toLowerCase());
      }

      missingModules = new HashSet<>();
      for (String expected : expectedModules) {
        if (!foundModules.contains(expected)) {
          missingModules.add(expected);
        }
      }

      if (missingModules.isEmpty()) {
        Logger.getLogger(Application.class.getName()).log(Level.INFO, "All bundles are loaded");
        return;
      }
      try {
        Thread.sleep(i*1000);
      } catch (InterruptedException ex) {
        Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    // missingModules holds the names still absent in the last round; the exception message lists
    // them.
    throw new RuntimeException("Can not start because the following modules didnt start: " + missingModules);
  }

  /**
   * The first call creates the main frame; later calls reuse it. With switchWorkspace false it is
   * a full start: the repository manager is closed, the properties tab, sidebars and language icon
   * are rebuilt, and the frame is shown. With true only the status bar texts, menu bar and pages
   * are refreshed. The returned future completes when the saved model pages have been reopened.
   */
  public static CompletableFuture<Boolean> startupWorkspace(boolean switchWorkspace, boolean singleWorkspace) {
    if (!switchWorkspace) {
      RepositoryManager.instance().close();
    }
    MTStore store = getStore();
    if (mainFrame == null) {
      mainFrame = new MainFrame(shell.getShellActions());

      // Closing is routed through the window listener below, so the frame does not close until
      // closeWorkspace has saved and closed the open pages.
      mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      shell.initModeling(mainFrame);

      Dimension treeDimension = new Dimension(150, 600);
      ObjectInfoManager.instance().init(treeDimension);

      /*
       * Set the main frame location that does not vary with each document
       * view, which presently also mean that a by document location is not
       * possible.
       */
      determineFrameLocation();

      /*
       * Install window and language listeners
       */
      mainFrame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent aEvent) {
          closeWorkspace(true, false);
        }
      });

      // Only languageChanged does anything: the main frame is repainted so labels show in the
      // newly selected language.
      store.addLanguageListener(new MTLanguageListener() {

        @Override
        public void languageAdded(MTLanguage language) {
        }

        @Override
        public void languageEdited(MTLanguage language) {
        }

        @Override
        public void languageRemoved(MTLanguage language) {
        }

        @Override
        public void languageChanged(MTLanguage oldLanguage,
          MTLanguage newLanguage) {
          if (mainFrame != null) {
            getMainFrame().repaint();
          }
        }
      });

      mainFrame.initAppearance();
    }

    if (!switchWorkspace) {
      mainFrame.installPropertiesTab();
      mainFrame.initializeSidebars();
    }
    if (!switchWorkspace) {
      // A previous language icon is removed and disposed before a new one for the current store
      // and shell is shown, so repeated full starts keep only one icon in the status bar.
      if (languageIcon != null) {
        getMainFrame().getStatusBar().removeIcon(languageIcon);
        languageIcon.dispose();
        languageIcon = null;
      }
      getMainFrame().getStatusBar().showIcon(languageIcon = new StatusLanguageIcon(store, shell));
    }
    MTUser user = store.getCurrentUser();
    getMainFrame().getStatusBar().showText("current-user", user.getFullName());

    String repo = store.getCurrentRepository().getTitle();
    getMainFrame().getStatusBar().showText("current-repo", repo);

    String ws = store.getCurrentWorkspace().getTitle();
    // The workspace label is hidden for the workspace titled "Default" and shown for every other
    // title.
    if ("Default".equals(ws)) {
      getMainFrame().getStatusBar().removeText("current-workspace");
    } else {
      getMainFrame().getStatusBar().showText("current-workspace", ws);
    }

    if (!switchWorkspace) {
      shell.setShellFrame(mainFrame);
    }
    shell.setupMenuBar(mainFrame, switchWorkspace, singleWorkspace);
    ShellAction aboutAction = shell.getShellActions().getAction(DefaultShellActions.ActionID.ABOUT_DIALOG);
    // The root pane UI is cast to the custom implementation so that clicking the window icon runs
    // the about action; with no about action registered the icon keeps its default behaviour.
    if (aboutAction != null) {
      PelrabexRootPaneUI rpui = (PelrabexRootPaneUI) mainFrame.getRootPane().getUI();
      rpui.setIconAction(new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          aboutAction.run();
        }

      });
    }

    if (!switchWorkspace) {
      mainFrame.setTitle("2c8 Modeling Tool");
      mainFrame.setLocationRelativeTo(RepositoryManager.instance());
      mainFrame.setVisible(true);
      mIsTerminating = false;
    }

    return openPages();
  }

  public static Optional<String> getBaseUrl() {
    return Optional.ofNullable(System.getProperty(BASE_URL_PROPERTY, null));
  }

  public static Optional<String> getBaseUrlUuid() {
    // Uses a name-based UUID, so the same base URL always yields the same UUID string; getBytes
    // uses the platform default charset.
    return getBaseUrl().map(baseUrl -> UUID.nameUUIDFromBytes(baseUrl.getBytes()).toString());
  }

  public static boolean isUSBMode() {
    return mIsUSBMode;
  }

  public static boolean isWebStart() {
    return webStart;
  }

  public static boolean isCommandLineServer() {
    return commandLineServer;
  }

  public static boolean isTerminating() {
    return mIsTerminating;
  }

  /**
   * Tries to close the data source, the message service and the framework if it was started, and
   * exits with status 1 in all cases, including when one of those close calls throws.
   */
  public static void shutDownWithError() {
    try {
      if (ExtensionFramework.isStarted()) {
        MTConnection conn = getStore().getConnection();
        if (conn != null) {
          conn.getDataSource().close();
        }
        MessageService messageService = ExtensionFramework.getService(MessageService.class);
        if (messageService != null) {
          messageService.dispose();
        }
        ExtensionFramework.close();
      }
    } finally {
      System.exit(1);
    }
  }

  /**
   * Closes without a target workspace, so afterwards the application returns to the repository
   * manager or exits.
   */
  public static synchronized void closeWorkspace(final boolean saveChanges,
    final boolean exitApplication) {
    closeWorkspace(saveChanges, exitApplication, null);
  }

  /**
   * Synchronized on the class so two close requests cannot interleave. Nothing happens while the
   * status bar reports running actions. If the main frame is visible, open model UUIDs are saved,
   * all pages are closed and then a separate thread either switches to newWorkspace or returns to
   * the repository manager. If the frame is not visible, only the exit request is honoured.
   */
  public static synchronized void closeWorkspace(final boolean saveChanges,
    final boolean exitApplication, final MTWorkspace newWorkspace) {

    if (getMainFrame() != null && getMainFrame().getStatusBar().isRunningActions()) {
      return;
    }
    if (getMainFrame() != null && getMainFrame().isVisible()) {
      // Started only from the closeAllPages callback, so switching or leaving happens after every
      // page has closed; running it on its own thread keeps the blocking steps in those methods
      // off the event dispatch thread.
      final Thread exitThread = new Thread() {
        @Override
        public void run() {

          if (newWorkspace != null) {
            Application.switchWorkspace(newWorkspace, false);
          } else {
            Application.returnToRepositoryManager(exitApplication);
          }
        }
      };
      // Stores the open model UUIDs joined by ";" into the repository connection property
      // "openedModelsUUID". With session saving disabled an empty string is stored, which clears
      // the list reopened by openPages.
      Runnable swingRunner = new Runnable() {

        @Override
        public void run() {
          StringBuilder builder = new StringBuilder("");
          if (ApplicationProfileDudemeister.instance().isSaveSession()) {
            //get current UUIDs of opened ModelingTabs properties and save it
            //check if a modelTab is shown to the user (and not a workflow tab), add the UUIS to the RepositoryConnection String Properties
            for (Page p : mainFrame.getBinder().findAllPages()) {
              if (p instanceof ModelingPage) {
                String uuid = ((ModelingPage) p).getModelingModel()
                  .getModelData().getUUID();
                builder.append(uuid);
                builder.append(";");
              }
            }
          }
          Optional.ofNullable(getStore().getRepositoryConnection())
            .ifPresent(conn -> conn.setStringProperty("openedModelsUUID", builder.toString()));
        }
      };
      // invokeAndWait makes the property write finish before pages are closed, while the pages and
      // their models still exist.
      if (SwingUtilities.isEventDispatchThread()) {
        swingRunner.run();
      } else {
        try {
          SwingUtilities.invokeAndWait(swingRunner);
        } catch (InterruptedException | InvocationTargetException ex) {
          Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
        }
      }


      ((BinderImpl) getMainFrame().getBinder()).closeAllPages(saveChanges,
        new Runnable() {
          @Override
          public void run() {
            exitThread.start();
          }
        }, true, true);
    } else {
      if (exitApplication) {
        RepositoryManager.instance().exit();
      }
    }
  }

  /**
   * Used to check and update remote extensions. We first check with installed
   * extensions. This may reveal extensions that are installed but not
   * activated. Next we check with available extensions.
   *
   */
  private static void checkForExtensionUpdates() {
    /*
     * Check for updates in new thread, not to hang up GUI
     */
    new Thread() {
      @Override
      public void run() {
        try {
          List<Bundle> needsUpdate = new ExtensionComplianceChecker()
            .checkAll();
          List<Bundle> updated = new ArrayList<>();

          AutoExtensionUpdater aeu = new AutoExtensionUpdater();

          if (ApplicationProfileDudemeister.instance().isPluginAutoInstallExtensions()) {
            aeu.install();
          }

          if (ApplicationProperties.getBoolean("extension.update.auto",
            true)) {
            Map<Extension, Extension.Version> extVer = aeu.check();
            // A null result skips the update step and leaves updated empty; an empty map means
            // nothing needs updating, so resolveInstalled runs at once and the thread returns.
            if (extVer != null) {

              if (extVer.isEmpty()) {
                /*
                 * No extensions needs updating
                 */
                resolveInstalled(needsUpdate, updated);
                return;
              }

              if (ApplicationProperties.getBoolean(
                "extension.update.auto.install",
                false)) {
                /*
                 * Update all workspace extensions
                 */
                updated = aeu.update(Arrays.asList(extVer.keySet()
                  .toArray(new Extension[1])));

                // If any out-of-date bundle was not among those updated, hideAll is called once
                // and the loop stops; resolveInstalled then handles the remaining bundles.
                for (Bundle b : needsUpdate) {
                  if (!updated.contains(b)) {
                    /*
                     * A extension that needs update, is not
                     * workspace controlled - include its hiding
                     * instead (uninstall taken care of by
                     * resolveInstalled()).
                     */
                    aeu.hideAll();
                    break;
                  }
                }
              } else {
                /*
                 * Workspace controlled extensions can be updated
                 */
                FoundUpdatesDialog fud = new FoundUpdatesDialog(null, extVer);
                fud.setLocationRelativeTo(null);
                fud.setVisible(true);
                updated = fud.getUpdated();
              }
            }
          }

          resolveInstalled(needsUpdate, updated);
        } catch (Exception ex) {
          Logger.getLogger(Application.class.getName()).log(
            Level.WARNING,
            "Could not install/update automatically",
            ex);
        }
      }
    }.start();
  }

  /**
   * Passed to uninstall where a callback is required; every notification is ignored.
   */
  private static class InstallAdapter implements InstallCallback {

    @Override
    public void extensionDownloading(Extension ex, long bytesRead,
      long totalBytes) {
    }

    @Override
    public void extensionDownloaded(Extension ex, File bundleJarFile) {
    }

    @Override
    public void extensionBackuped(Extension ex, File backupPath) {
    }

    @Override
    public void extensionUpdated(Extension ex, File bundleJarFile) {
    }

    @Override
    public void extensionInstalled(Extension ex, File bundleJarFile) {
    }

    @Override
    public void extensionUninstalled(Extension ex) {
    }

  }

  /**
   * Offers to update the out-of-date extensions that were not updated, and to
   * uninstall those for which no update could be found.
   *
   * @param needsUpdate extensions that are out of date
   * @param updated extensions that have already been updated
   * @throws se.pelrabex.extender.update.ExtensionManagerException
   */
  private static void resolveInstalled(List<Bundle> needsUpdate,
    List<Bundle> updated) throws ExtensionManagerException {
    // Removes the already updated bundles from needsUpdate, which modifies the caller's list. With
    // bundles left, the user is asked to resolve them; those that have an update are updated
    // together, and every bundle that ends up not updated, whether it had no update or its update
    // failed, is listed and offered for uninstalling. Declining either dialog leaves the bundles
    // untouched.
    ExtensionManager em = new ExtensionManager(ApplicationProfileDudemeister.instance().getPluginUpdateServer());

    needsUpdate.removeAll(updated);

    if (!needsUpdate.isEmpty()) {
      /*
       * Resolve the direct update ones
       */
      int answer = JOptionPane
        .showConfirmDialog(
          null,
          String
            .format(
              langBundle
                .getString("At_least_one_of_the_extensions_are_out_of_date_and_can_not_be_started.Would_you_like_to_2c8_Modeling_Tool_to_try_to_resolve_the_problem?")),
          langBundle
            .getString("Extensions_out_of_date"),
          JOptionPane.YES_NO_OPTION);

      if (answer == JOptionPane.YES_OPTION) {
        AutoExtensionUpdater aeu = new AutoExtensionUpdater();

        List<Extension> updateable = new ArrayList<>();
        List<Bundle> others = new ArrayList<>();

        for (Bundle b : needsUpdate) {
          Extension ext = em.createExtensionFromBundle(b);

          if (em.hasUpdate(ext)) {
            updateable.add(ext);
          } else {
            others.add(b);
          }
        }

        List<Bundle> updatedSuccessfully = aeu.update(updateable);

        // Bundles whose update did not succeed are added to others unless already there, so each
        // name appears once in the uninstall dialog.
        for (Bundle b : needsUpdate) {
          if (!updatedSuccessfully.contains(b)) {
            if (!others.contains(b)) {
              others.add(b);
            }
          }
        }

        if (!others.isEmpty()) {
          StringBuilder names = new StringBuilder();

          // Each name goes on its own line with a "  - " prefix, and a final line break ends the
          // list that is inserted into the message.
          for (Bundle b : others) {
            Extension ext = em.createExtensionFromBundle(b);
            names.append("\r\n");
            names.append("  - ").append(ext.getName());
          }

          names.append("\r\n");

          int answer2 = JOptionPane
            .showConfirmDialog(
              null,
              String
                .format(
                  langBundle
                    .getString("No_updates_could_be_found_for_the_following_extensions:_%s_Do_you_want_to_uninstall_these?"),
                  names),
              langBundle
                .getString("No_suitable_updates_found"),
              JOptionPane.YES_NO_OPTION);

          if (answer2 == JOptionPane.YES_OPTION) {
            for (Bundle b : others) {
              em.uninstall(b, new InstallAdapter());
            }
          }
        }
      }
    }
  }

  /* SPLASH SCREEN */
  private static SplashScreen splash;
  /**
   * The status bar icon of the last full workspace start; startupWorkspace disposes it before
   * making a new one.
   */
  private static StatusLanguageIcon languageIcon;

  private static void setLocale() {
    Babel.getInstance().setDefaultLocale();
  }

  /**
   * Used to exit/return to repository manager.
   *
   * @param exit flag whether the application should exit entirely.
   */
  private static void returnToRepositoryManager(boolean exit) {
    // Blocks until the busy state is set, since this runs on the exit thread from closeWorkspace.
    // The connection is closed and the window size stored first; even if that fails, the finally
    // block still schedules the switch back and clears the busy state.
    displayWaitCursor(true);
    try {
      getStore().getConnection().close();

      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          mainFrame.storeWindowSize();
          mainFrame.clearNavigationBar();
        }
      });
    } catch (Exception ex) {
      Logger.getLogger(Application.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      // Attached to the hide timer so it runs on the event dispatch thread after the 800 ms delay.
      // It hides the main frame, then exits or reopens the repository manager, disposes the shell
      // actions, makes the repository manager the shell frame again, and removes itself so it runs
      // only once.
      ActionListener showRepository = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          mainFrame.setVisible(false);

          if (exit) {
            RepositoryManager.instance().exit();
          } else {
            RepositoryManager.instance().open(mainFrame);
          }

          shell.getShellActions().dispose();

          shell.setShellFrame(RepositoryManager.instance());
          hideWaitCursorTimer.removeActionListener(this);
        }
      };
      hideWaitCursorTimer.addActionListener(showRepository);
      hideWaitCursor();
    }

    // Properties are stored after the hand-over has been scheduled, even if closing the connection
    // failed.
    ApplicationProperties.storeProperties();
  }

  /**
   * Switching to the current workspace does nothing, and a workspace from another repository is
   * rejected with IllegalStateException. The repository connection is pointed at the new workspace
   * ID and updated, then startupWorkspace runs in switch mode on the event dispatch thread to
   * refresh the status bar, menus and pages.
   */
  private static void switchWorkspace(MTWorkspace workspace, boolean singleWorkspace) {
    if (workspace.equals(getStore().getCurrentWorkspace())) {
      return;
    }
    if (workspace.getRepositoryID() != getStore().getCurrentRepository().getID()) {
      throw new IllegalStateException("Cannot switch to a workspace in another repository.");
    }
    displayWaitCursor(true);
    try {

      getStore().getRepositoryConnection().setWorkspaceID(workspace.getID());
      getStore().getRepositoryConnection().updateWorkspace();
      SwingUtilities.invokeLater(()->startupWorkspace(true, singleWorkspace));
    } finally {
      hideWaitCursor();
    }
  }

  /**
   * The start page is attached at index 0 before the saved models load, so it is present even if
   * loading fails. The saved UUIDs are resolved in the background chain; the result either
   * completes the future exceptionally or opens the models, after which the future completes with
   * true.
   */
  private static CompletableFuture<Boolean> openPages() {
    CompletableFuture<Boolean> pagesOpened = new CompletableFuture<>();
    Binder binder = ExtensionFramework.getService(Binder.class);
    binder.openAttachedPage(new WorkspaceStartPage(shell.getShellActions(), binder), 0); // add start tab always visible
    WorkChain.start().make(() -> {
      //get UUIDs of previously opened model tabs and find the matching models in the current workspace
      String openedModelsProperty = getStore().getRepositoryConnection()
        .getStringProperty("openedModelsUUID");
      List<String> openedModels = parseOpenedModelsProperty(openedModelsProperty);
      MTIterator<MTModelHeader> it = ExtensionFramework.getStore().getCurrentWorkspace().findModelHeadersByUUID(openedModels);
      List<MTModelHeader> toOpen = new ArrayList<>();
      while (it.hasNext()) {
        toOpen.add(it.next());
      }
      return toOpen;
    }).send((models, err) -> {
      if (err.isPresent()) {
        pagesOpened.completeExceptionally(err.get());
      } else {
        shell.openModels(models).thenAccept(ignored -> pagesOpened.complete(true));
      }
    }).done();

    return pagesOpened;
  }

  /**
   * Splits the saved property on ";" and keeps only entries that parse as UUIDs. Example:
   * "a1b2c3d4-0000-0000-0000-000000000001;junk;" gives one entry, since "junk" fails to parse and
   * String.split drops trailing empty strings. A null property gives an empty list.
   */
  private static List<String> parseOpenedModelsProperty (String property) {
    List<String> uuidStrings = Collections.synchronizedList(new ArrayList<>());
    if (property != null) {
      for (String s : property.split(";")) {
        try {
          UUID.fromString(s);
          uuidStrings.add(s);
        } catch (IllegalArgumentException e) {
          // skip entries that are not valid UUIDs
        }
      }
    }
    return uuidStrings;
  }

  /**
   * The system property names the handler class for exceptions thrown on the AWT event thread, and
   * the same handler instance is set as the default for all threads and for the current one.
   */
  private static void installExceptionHandler() {
    System.setProperty("sun.awt.exception.handler",
      CustomUncaughtExceptionHandler.class.getCanonicalName());
    CustomUncaughtExceptionHandler handler = new CustomUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(handler);
    Thread.currentThread().setUncaughtExceptionHandler(handler);
  }

  /**
   * Centres the frame on the primary screen with its current size. Example: on a 1920x1080 screen
   * a 1200x800 frame is placed at x = (1920-1200)/2 = 360 and y = (1080-800)/2 = 140.
   */
  private static void determineFrameLocation() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int width = mainFrame.getWidth();
    int height = mainFrame.getHeight();
    int x = (screenSize.width - width) / 2;
    int y = (screenSize.height - height) / 2;
    mainFrame.setBounds(x, y, width, height);
  }

}

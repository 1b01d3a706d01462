package se.pelrabex.extender;

import galvovan.Application;
import galvovan.ApplicationProfileDudemeister;
import galvovan.ApplicationProperties;
import galvovan.ApplicationSettingsService;
import galvovan.cli.ExportAllTask;
import galvovan.gui.SplashScreen;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.felix.cm.impl.Activator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.util.tracker.ServiceTracker;

import se.pelrabex.extender.fop.FOPBundleActivator;
import se.pelrabex.extender.imageexport.EMFImageExporter;
import se.pelrabex.extender.imageexport.EPSImageExporter;
import se.pelrabex.extender.imageexport.PNGImageExporter;
import se.pelrabex.extender.imageexport.SVGImageExporter;
import se.pelrabex.extender.publish.profile.RepositoryPublishProfileLocatorActivator;
import se.pelrabex.extender.services.ConfigStoreImpl;
import se.pelrabex.extender.services.DocumentServiceListener;
import se.pelrabex.extender.services.SidebarListener;
import se.pelrabex.extender.xml.XMLBundleActivator;
import se.pelrabex.extensions.actions.CommandLineTask;
import se.pelrabex.extensions.configuration.ApplicationSettings;
import se.pelrabex.extensions.drawable.DrawableSetting;
import se.pelrabex.extensions.imageexport.ModelImageExporter;
import se.pelrabex.extensions.net.Authenticator;
import se.pelrabex.extensions.renderer.ModelDecorator;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.mt.gui.DrawableIconFactoryImpl;
import se.pelrabex.mt.proxy.ProxySetup;
import se.pelrabex.mt.shell.modeling.impl.decorators.PrefixDecorator;
import se.pelrabex.mt.shell.widgets.WidgetFactoryImpl;

/**
 * This class is the main entry point for the extension framework. It is
 * responsible for setting up the framework, registering (internal) services and
 * managing services. It can be started and stopped and offers the method
 * {@link #getService(Class)} for looking up services.
 */
public class ExtensionFramework {

    public static final String CLIENT_PLUGIN_UUID = "42f2725c-f7e5-41ff-aca7-46abc094862a";

    /**
     * Singleton.
     */
    private static ExtensionFramework extensionFramework;
    /**
     * Managed OSGi runtime.
     */
    private Framework osgi = null;
    /**
     * List of system bundles (i.e bundles that are not extentions or external).
     */
    private final List<Bundle> systemBundles = Collections.synchronizedList(new ArrayList<Bundle>());
    /**
     * Directory containing plugins.
     */
    private final File EXT;
    /**
     * Directory containing modules.
     */
    private final File MODULES;

    /**
     * Private constructor.
     */
    private ExtensionFramework() {
        File local = new File(System.getProperty("2c8.appdata.local"));
        EXT = new File(local, "ext");
        
        // WebStart keeps modules under the local app-data directory, since there is no install
        // directory. Otherwise modules sit next to the working directory.
        if (Application.isWebStart()) {
            MODULES = new File(System.getProperty("2c8.appdata.local") + "/modules");
        } else {
            MODULES = new File(System.getProperty("user.dir") + "/modules");
        }

        // make sure felix can find the extension and modules directories
        System.setProperty("2c8.ext", EXT.getAbsolutePath());
        System.setProperty("2c8.modules", MODULES.getAbsolutePath());
    }

    @Override
    public void finalize() {
        try {
            super.finalize();
        } catch (Throwable t) {
            Logger.getLogger(ExtensionFramework.class.getName()).log(Level.WARNING, "", t);
        }
        // Closes the shared framework when this instance is finalized. close() acts on the static
        // singleton.
        close();

    }

    /**
     * This method removes a {@link BundleListener} from the OSGi framework.
     * @param l The bundle listener to remove.
     */
    public static void removeBundleListener(BundleListener l) {
        if (isStarted()) {
            extensionFramework.osgi.getBundleContext().removeBundleListener(l);
        } else {
            throw new IllegalStateException("Extension framework not started.");
        }
    }

    /**
     * This method registers a {@link BundleListener} with the OSGi framework.
     * @param listener The bundle listener to add.
     */
    public static void addBundleListener(BundleListener listener) {
        if (isStarted()) {
            extensionFramework.osgi.getBundleContext().addBundleListener(listener);
        } else {
            throw new IllegalStateException("Extension framework not started.");
        }
    }

   

    /**
     * Returns true if the framework is started.
     * @return true if the framework is started.
     */
    public static boolean isStarted() {
        if (extensionFramework == null || extensionFramework.osgi == null) {
            return false;
        } else {
            // Only ACTIVE counts as started. After init() alone the framework is STARTING, so
            // accessors still throw during start().
            return extensionFramework.osgi.getState() == Bundle.ACTIVE;
        }
    }

    /**
     * Shuts down this instance (and terminates the OSGi framework).
     */
    public synchronized static void close() {
        // Synchronized with start(), so close and start cannot interleave on the singleton.
        if (extensionFramework != null) {
            try {
                Logger.getLogger(ExtensionFramework.class.getName()).log(Level.INFO, "Closing extension framework");

                // The singleton is cleared only if stop() returns normally. If stop() throws, the
                // instance stays set and start() cannot be called again.
                if (extensionFramework.osgi != null) {
                    extensionFramework.osgi.stop();
                }
                extensionFramework = null;

            } catch (Exception e) {
                Logger.getLogger(ExtensionFramework.class.getName()).log(
                    Level.WARNING,
                    "Extension framework could not shut down properly.",
                    e);
            }
        }
    }

    /**
     * Starts the OSGi framework and this class.
     *
     * @param version
     * @throws IllegalStateException Thrown if the framework was already
     * started, or could not be started.
     */
    public synchronized static void start(String version, boolean startMessenger, SplashScreen splash) throws IllegalStateException {
        // Only one instance may exist. The singleton is assigned before the framework is built, so
        // isStarted() must also check the OSGi state, not just null.
        if (extensionFramework != null) {
            throw new IllegalStateException("Framework already started");
        }

        Logger.getLogger(ExtensionFramework.class.getName()).log(Level.INFO, "Starting extension framework");

        try {
            extensionFramework = new ExtensionFramework();

            // The properties are read here, before the Felix activator list and the framework are
            // created. loadProperties reads the felix.fileinstall directory from the system
            // properties set by the constructor.
            Map frameworkProperties = loadProperties(version, startMessenger);

            ConfigStoreImpl configStore = new ConfigStoreImpl();
            SidebarListener sidebarListener = new SidebarListener();

            DocumentServiceListener documentServiceListener = new DocumentServiceListener();
            XMLBundleActivator xml = new XMLBundleActivator();

            DrawableIconFactoryImpl iconFactory = new DrawableIconFactoryImpl();
            WidgetFactoryImpl widgets = new WidgetFactoryImpl();

            RepositoryPublishProfileLocatorActivator profiles = new RepositoryPublishProfileLocatorActivator();
            FOPBundleActivator fop = new FOPBundleActivator();

            // configuration admin
            Activator felixService = new Activator();
            org.apache.felix.scr.impl.Activator scrService = new org.apache.felix.scr.impl.Activator();

            List list = new ArrayList();
            list.add(scrService);
            list.add(configStore);
            list.add(sidebarListener);
            list.add(documentServiceListener);
            list.add(xml);
            list.add(widgets);
            list.add(iconFactory);
            list.add(profiles);
            list.add(fop);
            list.add(felixService);

            
            // Felix starts these activator instances as part of the system bundle, in list order,
            // when the framework starts. They run in this process's class space instead of being
            // installed as separate bundles. scrService is first so component handling is up
            // before the other activators register anything.
            frameworkProperties.put("felix.systembundle.activators", list);

            ServiceLoader<FrameworkFactory> factoryLoader = ServiceLoader.load(FrameworkFactory.class);
            Iterator<FrameworkFactory> it = factoryLoader.iterator();
            if (!it.hasNext()) {
                throw new IllegalStateException("Could not find any OSGi framework");
            }

            // Only the first FrameworkFactory found by ServiceLoader is used. init() gives a
            // usable BundleContext, so bundles and services can be registered below before start()
            // moves the framework to ACTIVE.
            extensionFramework.osgi = it.next().newFramework(frameworkProperties);
            extensionFramework.osgi.init();

            // lets register some services.
            BundleContext ctxt = extensionFramework.osgi.getBundleContext();
            
            if (splash != null) {
                // Installed right after init() so the splash screen receives events from all later
                // bundle installs and starts.
                splash.installListener(ctxt);
            }

            if (Application.isWebStart()) {
                List<InputStream> jars = new ArrayList<>();
                InputStream scrJar = ExtensionFramework.class.getResourceAsStream("/felix/org.apache.felix.scr-2.1.12.jar");
                InputStream fileinstall = ExtensionFramework.class.getResourceAsStream("/felix/org.apache.felix.fileinstall-3.1.4.jar");
                
                jars.add(scrJar);
                jars.add(fileinstall);

                for (int i = 0; i < jars.size(); i++) {
                    // In WebStart mode the jars come from the classpath as streams. The stream's
                    // toString() serves as the bundle location, so these locations are not file
                    // URIs. getInstalledPlugins skips them because the scheme is not "file".
                    // getInstalledModules skips them because they are system bundles.
                    Bundle b = ctxt.installBundle(jars.get(i).toString(), jars.get(i));
                    extensionFramework.systemBundles.add(b);
                }
            } else {
                List<File> jars = new ArrayList<>();
                String executionDirectory = System.getProperty("user.dir");
                File fileinstall = new File(executionDirectory + "/lib/mt-fileinstall-0.1.jar");

                jars.add(fileinstall);

                for (int i = 0; i < jars.size(); i++) {
                    Bundle b = ctxt.installBundle(jars.get(i).toURI().toString());
                    extensionFramework.systemBundles.add(b);
                }
            }

            // Bundles are started only after all are installed, so one bundle can resolve against
            // another regardless of install order.
            for (Bundle b : extensionFramework.systemBundles) {
                b.start();
            }

            // built in export formats
            ctxt.registerService(ModelImageExporter.class, new EMFImageExporter(), null);
            ctxt.registerService(ModelImageExporter.class, new EPSImageExporter(), null);
            ctxt.registerService(ModelImageExporter.class, new PNGImageExporter(), null);
            ctxt.registerService(ModelImageExporter.class, new SVGImageExporter(), null);
            
            // The prefix decorator is registered only when the application profile enables object
            // identity.
            if (ApplicationProfileDudemeister.instance().isUseObjectIdentity()) {
                ctxt.registerService(ModelDecorator.class, new PrefixDecorator(), null);
            }

            // application settings
            ctxt.registerService(ApplicationSettings.class, new ApplicationSettingsService(), null);

            // tasks
            ctxt.registerService(CommandLineTask.class, new ExportAllTask(), null);

            // default drawables
            Hashtable<String, String> prop = new Hashtable<>();

            String coreDrawables = ApplicationProperties.getProperty("coreDrawables", "mt-core-drawables");
            prop.put("setting", coreDrawables);

            // An empty DrawableSetting, registered only to carry the "setting" property that names
            // the core drawables set.
            ctxt.registerService(DrawableSetting.class, new DrawableSetting() {
            }, prop);
            

            
            // The latch is released only by a STARTED framework event. The listener must be added
            // before osgi.start(), or that event could fire first and the await below
            // would block forever.
            final CountDownLatch cdl = new CountDownLatch(1);

            // lets wait until the framework is started
            ctxt.addFrameworkListener(new FrameworkListener() {
                @Override
                public void frameworkEvent(FrameworkEvent fe) {
                    if (fe.getType() == FrameworkEvent.STARTED) {
                        cdl.countDown();
                    }
                }
            });

            // Copy-on-write, because the service listener adds and removes entries while network
            // threads may be iterating in getPasswordAuthentication.
            final List<Authenticator> authenticators = new CopyOnWriteArrayList<>();

            // This replaces the JVM-wide default authenticator. Registered Authenticator services
            // are asked in registration order, and the first non-empty answer wins. If none
            // answers, ProxySetup supplies proxy credentials.
            java.net.Authenticator.setDefault(new java.net.Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Each Authenticator returns an Optional. The filter keeps present ones,
                    // findFirst wraps the result once more, and flatMap unwraps it back to a
                    // single Optional.
                    return authenticators.stream()
                        .map(auth -> auth.authenticate(
                            getRequestingURL(),
                            getRequestorType() == RequestorType.PROXY,
                            getRequestingSite()))
                        .filter(userPass -> userPass.isPresent())
                        .findFirst()
                        .flatMap(a -> a)
                        .orElseGet(() -> ProxySetup.getProxyAuthentication(
                                getRequestorType(),
                                getRequestingProtocol(),
                                getRequestingHost(),
                                getRequestingPort()));
                }
            });

            try {
                // The listener only sees registrations made after this point. It is added before
                // osgi.start(), so Authenticator services registered by bundles during startup are
                // captured. Services registered earlier on this context would not be captured.
                ctxt.addServiceListener(event -> {
                    if (event.getType() == ServiceEvent.REGISTERED) {
                        authenticators.add((Authenticator)ctxt.getService(event.getServiceReference()));
                    } else if (event.getType() == ServiceEvent.UNREGISTERING) {
                        // Removal depends on getService returning the same instance that was added
                        // on REGISTERED.
                        authenticators.remove((Authenticator)ctxt.getService(event.getServiceReference()));
                    }
                }, "(objectClass=" + Authenticator.class.getName() + ")");
            } catch (InvalidSyntaxException ex) {
                throw new RuntimeException(ex);
            }

            // Moves the framework to ACTIVE. isStarted(), and every accessor guarded by it,
            // reports false until this completes.
            extensionFramework.osgi.start();

            // lets wait until the framework is started
            cdl.await();

            Logger.getLogger(ExtensionFramework.class.getName()).log(Level.INFO, "Extension framework started.");
        } catch (IllegalStateException | BundleException | InterruptedException ex) {
            Logger.getLogger(ExtensionFramework.class.getName()).log(Level.SEVERE, "Could not create extension framework: ", ex);
            close();
            throw new IllegalStateException("Could not create extension framework", ex);
        }
    }

    /**
     * Note: use with care! If the framework is not started, use
     * {@link #start(java.lang.String, boolean, galvovan.gui.SplashScreen)} first!
     * @return The Framework's BundleContext.
     * @throws IllegalStateException Thrown if the framework was not started.
     */
    public static BundleContext getContext() {
        if (isStarted()) {
            return extensionFramework.osgi.getBundleContext();
        } else {
            throw new IllegalStateException("Framework not started");
        }
    }

    /**
     * Creates an OSGi ServiceTracker for the given class name. NOTE: The
     * tracker is not open (i.e tracker.open(); must be called!
     *
     * @param className The class name which to track via OSGi.
     * @return A new, unopened service tracker.
     * @throws IllegalStateException If the OSGi framework is not started.
     */
    public static ServiceTracker createServiceTracker(String className) {
        if (isStarted()) {
            BundleContext framework = extensionFramework.osgi.getBundleContext();
            // A null customizer means the tracker stores the service objects themselves.
            return new ServiceTracker(framework, className, null);
        } else {
            throw new IllegalStateException("Framework not started");
        }
    }

    /**
     * Resolves all services registered for the given class.
     *
     * @param <T> The service type.
     * @param clazz The class which to resolve via OSGi.
     * @return The found services, possibly empty.
     * @throws IllegalStateException If the OSGi framework is not started.
     */
    public static <T> List<T> getServices(Class<T> clazz) {
        if (isStarted()) {
            BundleContext framework = extensionFramework.osgi.getBundleContext();

            List<T> result = new ArrayList<>();

            try {

                // A null filter matches every service under the class name. A null result means
                // none were found and yields an empty list.
                ServiceReference[] refs = framework.getServiceReferences(clazz.getName(), null);
                if (refs != null) {
                    for (ServiceReference ref : refs) {
                        result.add((T) framework.getService(ref));
                    }
                }
            } catch (Exception ex) {
                // Lookup errors are logged and the services gathered so far are returned, so
                // callers never see an exception from here once started.
                Logger.getLogger(ExtensionFramework.class.getName()).log(Level.WARNING, null, ex);
            }

            return result;
        } else {
            throw new IllegalStateException("Framework not started");
        }
    }

    /**
     * Resolves a service registered for the given class.
     *
     * @param <T> The service type.
     * @param clazz The class which to resolve via OSGi.
     * @return The first found service, or null if there is none.
     * @throws IllegalStateException If the OSGi framework is not started.
     */
    public static <T> T getService(Class<T> clazz) {
        List<T> list = getServices(clazz);

        // "First" is the order of the framework's reference array. No ranking is applied here.
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object getService(String className, String filter) {
        if (isStarted()) {
            try {
                ServiceReference[] refs = extensionFramework.osgi.getBundleContext().getServiceReferences(className, filter);
                if (refs == null) {
                    return null;
                }

                // Returns the first matching reference. A bad filter yields null, the same as no
                // match.
                return extensionFramework.osgi.getBundleContext().getService(refs[0]);
            } catch (InvalidSyntaxException ex) {
                Logger.getLogger(ExtensionFramework.class.getName()).log(Level.WARNING, null, ex);

                return null;
            }
        } else {
            throw new IllegalStateException("Framework not started");
        }
    }

    /**
     * Returns installed plug-ins.
     * @return List of plug-ins.
     */
    public static List<Bundle> getInstalledPlugins() {
        if (!isStarted()) {
            throw new IllegalStateException("Framework not started");
        }

        List<Bundle> toRet = new LinkedList<>();
        Bundle[] bundles = extensionFramework.osgi.getBundleContext().getBundles();

        for (Bundle bundle : bundles) {
            // Bundle id 0 is the OSGi system bundle, so it is never reported.
            if (bundle.getBundleId() != Constants.SYSTEM_BUNDLE_ID) {
                try {
                    URI uri = new URI(bundle.getLocation());
                    if ("file".equals(uri.getScheme())) {
                        File location = new File(uri);

                        // A plug-in is any file-located bundle that is neither directly inside
                        // MODULES nor one of the system bundles installed in start(). Bundles with
                        // non-file locations are never listed.
                        if (!extensionFramework.MODULES.equals(location.getParentFile())
                            && !extensionFramework.systemBundles.contains(bundle)) {
                            toRet.add(bundle);
                        }
                    }

                } catch (URISyntaxException ex) {
                    Logger.getLogger(ExtensionFramework.class.getName()).
                        log(Level.SEVERE, null, ex);
                }
            }
        }

        return toRet;
    }

    /**
     * Returns installed modules.
     * @return List of modules.
     */
    public static List<Bundle> getInstalledModules() {
        if (!isStarted()) {
            throw new IllegalStateException("Framework not started");
        }

        List<Bundle> toRet = new LinkedList<>();
        Bundle[] bundles = extensionFramework.osgi.getBundleContext().getBundles();
        for (Bundle bundle : bundles) {
            if (bundle.getBundleId() != Constants.SYSTEM_BUNDLE_ID) {
                try {
                    // WebStart system bundles carry a stream toString() as their location, and new
                    // URI would not give a file for them, so system bundles are skipped before parsing.
                    if (!extensionFramework.systemBundles.contains(bundle)) {
                        File location = new File(new URI(bundle.getLocation()));
                        // Only bundles whose jar is directly in MODULES count as modules. Files in
                        // subdirectories have another parent and are excluded.
                        if (extensionFramework.MODULES.equals(location.getParentFile())) {
                            toRet.add(bundle);
                        }
                    }

                } catch (URISyntaxException ex) {
                    Logger.getLogger(ExtensionFramework.class.getName()).log(
                        Level.SEVERE,
                        null,
                        ex);
                }
            }
        }

        return toRet;
    }

    /**
     * Registers a service with the framework.
     *
     * @param interfaceName The name of the interface class.
     * @param implementation The service implementation.
     * @param dontBother A Dictionary. Use null.
     * @return The service registration.
     */
    public static ServiceRegistration registerService(String interfaceName, Object implementation, Dictionary dontBother) {
        if (!isStarted()) {
            throw new IllegalStateException("Framework not started");
        }

        // A null dictionary registers the service without properties.
        return extensionFramework.osgi.getBundleContext().registerService(interfaceName, implementation, dontBother);
    }

    /**
     * Returns the registered {@link se.pelrabex.extensions.store.MTStore}.
     * @return The {@link se.pelrabex.extensions.store.MTStore}.
     * @throws IllegalStateException If no store has been registered.
     */
    public static MTStore getStore() {
        // The store is looked up by class name with no filter. getService throws if the framework
        // is not started, before the null check is reached.
        MTStore store = (MTStore) ExtensionFramework.getService(MTStore.class.getName(), null);
        if (store == null) {
            throw new IllegalStateException("No MTStore has been registered with the extension framework.");
        }

        return store;
    }

    /**
     * Loads Felix's default properties from resource.
     * @return Felix properties.
     * @param version
     * @param startMessenger
     * @throws IllegalStateException If no properties were found.
     */
    private static Properties loadProperties(String version, boolean startMessenger) {
        InputStream propertyStream = null;

        try {
            URL url = extensionFramework.getClass().getResource("/felix.properties");
            URLConnection connection = url.openConnection();
            propertyStream = connection.getInputStream();

            Properties properties = new Properties();
            properties.load(propertyStream);
            addApiPackages(properties);

            if (Application.isUSBMode()) {
                properties.put("felix.cache.rootdir", System.getProperty("user.dir"));
                // onFirstInit wipes the bundle cache on each framework init, so bundles are
                // reinstalled from their locations at every start.
                properties.put("org.osgi.framework.storage.clean", "onFirstInit");
                // In USB mode storage is a relative path under felix.cache.rootdir, which is the
                // working directory. This keeps all state on the portable drive.
                properties.put("org.osgi.framework.storage", ".2conciliate/bundlecache");
                properties.put("felix.cm.dir", System.getProperty("user.dir") + "/.2conciliate/felix-config");
            } else {
                File localDir = new File(System.getProperty("2c8.appdata.local"));
                File bundleCacheDir = new File(localDir, "bundlecache");
                
                // Created up front so getCanonicalPath resolves a real directory for Felix.
                if (!bundleCacheDir.exists()) {
                    bundleCacheDir.mkdirs();
                }
                
                properties.put("org.osgi.framework.storage.clean", "onFirstInit");
                properties.put("org.osgi.framework.storage", bundleCacheDir.getCanonicalPath());
                
                File roamingDir = new File(System.getProperty("2c8.appdata.roaming"));
                File configDir = new File(roamingDir, "felix-config");
                
                if (!configDir.exists()) {
                    configDir.mkdirs();
                }
                
                properties.put("felix.cm.dir", configDir.getCanonicalPath());
            }

            properties.put("org.osgi.framework.bootdelegation", "org.jvnet.substance.swingx, org.jdesktop.swingx.plaf, " +
                "org.jdesktop.swingx, org.netbeans.lib.profiler.server, org.netbeans.lib.profiler.server.*");
            // "app" makes the application class loader the parent for bundle class loading, so
            // classpath classes listed in boot delegation are visible to bundles.
            properties.put("org.osgi.framework.bundle.parent", "app");
            if (!startMessenger) {
                // The regex lookahead rejects any file name beginning with "Messenger". For
                // example, "Messenger-1.jar" is skipped and "Other.jar" is installed.
                properties.put("felix.fileinstall.filter", "(?!Messenger.*)(.*)");
            }
            
            properties.put("felix.fileinstall.poll", "2000");
            // Set both as a framework property and as a system property, so either lookup path
            // sees a poll interval of 2000 ms.
            System.setProperty("felix.fileinstall.poll", "2000");
            // Both directories are watched. The value is comma-separated and depends on the
            // constructor having set 2c8.ext and 2c8.modules.
            properties.put("felix.fileinstall.dir", System.getProperty("2c8.ext") + "," + System.getProperty("2c8.modules"));

            return properties;
        } catch (IOException ex) {
            // Any IO failure, including an unreadable api-packages resource, surfaces as
            // IllegalStateException. start() logs it, closes the framework and throws it on.
            throw new IllegalStateException("Could not find default OSGi " +
                "properties or could not open the stream", ex);
        } finally {
            closeStream(propertyStream,
                "Error while closing OSGi property stream.");
        }
    }

    /**
     * Attempts to close the given stream. On error a log message with the
     * logging level <code>SEVERE</code> is printed.
     * @param stream InputStream to close.
     * @param msgOnError String with the error message.
     */
    private static void closeStream(InputStream stream, String msgOnError) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {

                Logger.getLogger(ExtensionFramework.class.getName()).log(Level.SEVERE, msgOnError, ex);
            }
        }
    }

    /**
     * Prepends the API packages listed in the api-packages resource to the
     * framework's extra system packages.
     *
     * @throws IOException On error.
     */
    private static void addApiPackages(Properties props)
            throws IOException {

        String propName = "org.osgi.framework.system.packages.extra";

        String current = props.getProperty(propName);

        StringBuilder sb = new StringBuilder();

        Properties apiProps = new Properties();

        try (InputStream apiStream = ExtensionFramework.class.getResourceAsStream(
            "/api-packages.properties")) {
            apiProps.load(apiStream);
        }

        for (Map.Entry entry : apiProps.entrySet()) {
            String pkg = entry.getKey().toString();
            String version = entry.getValue().toString();

            // Each entry becomes "pkg; version=v, ". For example, a.b=1.0 gives "a.b; version=1.0,
            // ". The trailing comma joins the list to the existing value.
            sb.append(pkg).append("; version=").append(version).append(", ");
        }

        // The API packages are placed in front of the existing extra packages from
        // felix.properties. The order among API packages follows Properties iteration, which is
        // unordered.
        String newValue = sb.toString() + current;

        props.setProperty(propName, newValue);
    }

}

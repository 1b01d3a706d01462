/*
 * Installs, updates and uninstalls plug-in jars from an update server. Its catalog is a properties
 * file that maps symbolic names to versions. The catalog is read on first use and then cached for
 * the life of this instance. Update backs up the jar, downloads over it, then updates and restarts
 * the bundle. Install downloads into the extensions folder and installs from there. Each step is
 * reported to an InstallCallback, and any failure is wrapped in ExtensionManagerException.
 */
package se.pelrabex.extender.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.Set;
import org.osgi.framework.Bundle;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.update.gui.InstallCallback;

public class ExtensionManager {

    /**
     * Prefixed directly to "extensions.properties" and to jar names, so it must end with its own
     * path separator.
     */
    private final String server;
    // backups stay out of the folder File Install watches
    private final File backups = new File(System.getProperty("2c8.ext") + "-backup");
    private Properties catalog;

    public ExtensionManager(String server) {
        this.server = server;
    }

    private Properties catalog() throws ExtensionManagerException {
        // A failed read leaves the cache null, so the next call tries the server again.
        if (catalog == null) {
            Properties read = new Properties();
            try (InputStream in = new URL(server + "extensions.properties").openStream()) {
                read.load(in);
            } catch (IOException ex) {
                throw new ExtensionManagerException("Could not read the extensions of " + server, ex);
            }
            catalog = read;
        }
        return catalog;
    }

    public Set<String> getAvailable() throws ExtensionManagerException {
        return catalog().stringPropertyNames();
    }

    /** The catalog's version, 0.0.0 when the catalog lacks the extension. */
    public Extension.Version getAvailableVersion(String symbolicName) throws ExtensionManagerException {
        // A missing entry gives "0", which parses as 0.0.0. Any installed version is then at least
        // as new, so hasUpdate returns false.
        return new Extension.Version(catalog().getProperty(symbolicName, "0"));
    }

    public Extension createExtensionFromBundle(Bundle bundle) {
        // Bundles without a Bundle-Name header show their symbolic name instead.
        String name = bundle.getHeaders().get("Bundle-Name");
        return new Extension(bundle.getSymbolicName(), name == null ? bundle.getSymbolicName() : name,
            new Extension.Version(bundle.getVersion().toString()), bundle);
    }

    public boolean hasUpdate(Extension extension) throws ExtensionManagerException {
        // True only when the catalog version is strictly newer. For example, catalog 1.2.0 against
        // installed 1.1.5 compares positive.
        return getAvailableVersion(extension.getSymbolicName()).compareTo(extension.getVersion()) > 0;
    }

    public Bundle update(Extension extension, InstallCallback callback) throws ExtensionManagerException {
        Bundle bundle = extension.getBundle();
        try {
            // The bundle location must be a file URI. Any other location makes the URI or File
            // constructor throw, which ends in ExtensionManagerException.
            File jar = new File(new URI(bundle.getLocation()));
            File backup = new File(backups, jar.getName());
            backups.mkdirs();
            // The old jar is copied aside before the download overwrites it in place. A backup
            // with the same file name is replaced.
            Files.copy(jar.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.extensionBackuped(extension, backup);
            download(extension, jar, callback);
            // The download must finish first, because the bundle is updated from the overwritten
            // file.
            bundle.update(new FileInputStream(jar));
            bundle.start();
            callback.extensionUpdated(extension, jar);
            return bundle;
        } catch (Exception ex) {
            throw new ExtensionManagerException("Could not update " + extension.getName(), ex);
        }
    }

    public Bundle install(Extension extension, InstallCallback callback) throws ExtensionManagerException {
        // The file name joins the symbolic name and the extension's version. For example, com.x at
        // 1.2.0 gives com.x-1.2.0.jar in the folder named by 2c8.ext.
        File jar = new File(System.getProperty("2c8.ext"), extension.getSymbolicName() + "-" + extension.getVersion() + ".jar");
        try {
            jar.getParentFile().mkdirs();
            download(extension, jar, callback);
            // Installing from the file URI makes the bundle location a file URI. Update and
            // uninstall later turn that URI back into this jar.
            Bundle bundle = ExtensionFramework.getContext().installBundle(jar.toURI().normalize().toString());
            bundle.start();
            callback.extensionInstalled(extension, jar);
            return bundle;
        } catch (Exception ex) {
            throw new ExtensionManagerException("Could not install " + extension.getName(), ex);
        }
    }

    public void uninstall(Bundle bundle, InstallCallback callback) throws ExtensionManagerException {
        Extension extension = createExtensionFromBundle(bundle);
        try {
            File jar = new File(new URI(bundle.getLocation()));
            bundle.uninstall();
            jar.delete();
            callback.extensionUninstalled(extension);
        } catch (Exception ex) {
            throw new ExtensionManagerException("Could not uninstall " + extension.getName(), ex);
        }
    }

    private void download(Extension extension, File target, InstallCallback callback) throws IOException, ExtensionManagerException {
        String symbolicName = extension.getSymbolicName();
        // The jar is fetched by the catalog's version, not the extension's. For example, a catalog
        // entry of 2.0.0 fetches name-2.0.0.jar.
        try (InputStream in = new URL(server + symbolicName + "-" + catalog().getProperty(symbolicName) + ".jar").openStream()) {
            long read = Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Progress is reported once, after the whole copy, with read and total both equal to
            // the byte count.
            callback.extensionDownloading(extension, read, read);
        }
        callback.extensionDownloaded(extension, target);
    }
}

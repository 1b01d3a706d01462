/*
 * Installs and updates plug-ins against the catalog of the profile's plug-in update server,
 * through an ExtensionManager built once per updater. install adds each catalog entry whose
 * symbolic name no installed plug-in has, check reports installed plug-ins with a newer catalog
 * version, and update applies the chosen updates. Each install or update shows a progress dialog
 * kept in windows, and install and update dispose all of these dialogs when they finish.
 */
package se.pelrabex.extender.update;

import galvovan.ApplicationProfileDudemeister;
import galvovan.language.Babel;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import org.osgi.framework.Bundle;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extender.update.gui.InstallCallback;

public class AutoExtensionUpdater {

    private static final Logger LOGGER = Logger.getLogger(AutoExtensionUpdater.class.getName());
    private final ExtensionManager manager = new ExtensionManager(ApplicationProfileDudemeister.instance().getPluginUpdateServer());
    private final List<JDialog> windows = new ArrayList<>();

    public void install() {
        try {
            for (String symbolicName : manager.getAvailable()) {
                // Matching is by symbolic name only, so an installed plug-in of any version counts
                // as present.
                if (ExtensionFramework.getInstalledPlugins().stream().noneMatch(bundle -> symbolicName.equals(bundle.getSymbolicName()))) {
                    Extension extension = new Extension(symbolicName, symbolicName, manager.getAvailableVersion(symbolicName), null);
                    manager.install(extension, new Progress("Installing_%s", extension));
                }
            }
        } catch (ExtensionManagerException ex) {
            LOGGER.log(Level.WARNING, "Could not install extensions", ex);
        }
        // Runs after success or failure alike, so no progress dialog stays open.
        hideAll();
    }

    /** Installed plug-ins with a newer catalog version; null when the server cannot be reached. */
    public Map<Extension, Extension.Version> check() {
        Map<Extension, Extension.Version> updates = new HashMap<>();
        try {
            Set<String> available = manager.getAvailable();
            for (Bundle bundle : ExtensionFramework.getInstalledPlugins()) {
                Extension extension = manager.createExtensionFromBundle(bundle);
                if (available.contains(extension.getSymbolicName()) && manager.hasUpdate(extension)) {
                    updates.put(extension, manager.getAvailableVersion(extension.getSymbolicName()));
                }
            }
            // An empty map means all are current, while null means the catalog could not be read;
            // callers must tell these apart.
            return updates;
        } catch (ExtensionManagerException ex) {
            LOGGER.log(Level.WARNING, "Could not check for extension updates", ex);
            return null;
        }
    }

    public List<Bundle> update(List<Extension> extensions) {
        List<Bundle> updated = new ArrayList<>();
        for (Extension extension : extensions) {
            // Each update has its own try, so a failure skips only that extension, and the
            // returned list holds only the bundles updated.
            try {
                updated.add(manager.update(extension, new Progress("Updating_%s", extension)));
            } catch (ExtensionManagerException ex) {
                LOGGER.log(Level.WARNING, "Could not update " + extension.getName(), ex);
            }
        }
        hideAll();
        return updated;
    }

    public void hideAll() {
        // Disposes every dialog created so far, on the event thread.
        SwingUtilities.invokeLater(() -> windows.forEach(JDialog::dispose));
    }

    // a small window shown while an extension is downloaded and installed
    private class Progress extends JDialog implements InstallCallback {

        Progress(String title, Extension extension) {
            // The title key, such as Installing_%s, is looked up in the bundle and formatted with
            // the extension name.
            setTitle(String.format(Babel.getInstance().getLanguageBundle().getString(title), extension.getName()));
            JProgressBar bar = new JProgressBar();
            bar.setIndeterminate(true);
            add(bar);
            setSize(300, 70);
            // Registered before it shows, and setVisible is queued ahead of any later hideAll, so
            // the dialog is disposed after it appears.
            windows.add(this);
            SwingUtilities.invokeLater(() -> setVisible(true));
        }

        /**
         * Progress callbacks are ignored; the bar stays indeterminate until the dialog is
         * disposed.
         */
        public void extensionDownloading(Extension ex, long bytesRead, long totalBytes) {}

        public void extensionDownloaded(Extension ex, File bundleJarFile) {}

        public void extensionBackuped(Extension ex, File backupPath) {}

        public void extensionUpdated(Extension ex, File bundleJarFile) {}

        public void extensionInstalled(Extension ex, File bundleJarFile) {}

        public void extensionUninstalled(Extension ex) {}
    }
}

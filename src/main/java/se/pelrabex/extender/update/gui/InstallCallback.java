/*
 * Receives the progress of ExtensionManager operations: download progress and completion, backup,
 * update, install and uninstall, each with the extension and, mostly, its file.
 */
package se.pelrabex.extender.update.gui;

import java.io.File;
import se.pelrabex.extender.update.Extension;

public interface InstallCallback {

    void extensionDownloading(Extension ex, long bytesRead, long totalBytes);

    void extensionDownloaded(Extension ex, File bundleJarFile);

    void extensionBackuped(Extension ex, File backupPath);

    void extensionUpdated(Extension ex, File bundleJarFile);

    void extensionInstalled(Extension ex, File bundleJarFile);

    void extensionUninstalled(Extension ex);
}

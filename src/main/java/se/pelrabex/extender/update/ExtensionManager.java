package se.pelrabex.extender.update;
// SKELETON
import org.osgi.framework.Bundle;
import se.pelrabex.extender.update.gui.InstallCallback;

public class ExtensionManager {

    public ExtensionManager(String server) {
    }

    public Extension createExtensionFromBundle(Bundle bundle) {
        return null;
    }

    public boolean hasUpdate(Extension extension) throws ExtensionManagerException {
        return false;
    }

    public Bundle update(Extension extension, InstallCallback callback) throws ExtensionManagerException {
        return null;
    }

    public Bundle install(Extension extension, InstallCallback callback) throws ExtensionManagerException {
        return null;
    }

    public void uninstall(Bundle bundle, InstallCallback callback) throws ExtensionManagerException {
    }
}

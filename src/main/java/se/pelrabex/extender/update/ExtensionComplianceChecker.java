/*
 * Finds installed plug-ins that fail to resolve. It keeps the bundles still in the INSTALLED
 * state, asks the framework to resolve them, and then keeps only those that remain INSTALLED.
 */
package se.pelrabex.extender.update;

import java.util.ArrayList;
import java.util.List;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.FrameworkWiring;
import se.pelrabex.extender.ExtensionFramework;

public class ExtensionComplianceChecker {

    /** Installed plug-ins that cannot resolve, e.g. importing an API version this client lacks. */
    public List<Bundle> checkAll() {
        List<Bundle> unresolved = new ArrayList<>(ExtensionFramework.getInstalledPlugins());
        unresolved.removeIf(bundle -> bundle.getState() != Bundle.INSTALLED);
        // Bundle 0 is the system bundle, which adapts to FrameworkWiring. Resolving moves bundles
        // out of INSTALLED, and the second filter drops those.
        ExtensionFramework.getContext().getBundle(0).adapt(FrameworkWiring.class).resolveBundles(unresolved);
        unresolved.removeIf(bundle -> bundle.getState() != Bundle.INSTALLED);
        return unresolved;
    }
}

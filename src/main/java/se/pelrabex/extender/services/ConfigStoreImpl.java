/*
 * An OSGi bundle activator whose start and stop do nothing when the framework calls them.
 */
package se.pelrabex.extender.services;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ConfigStoreImpl implements BundleActivator {
    public void start(BundleContext context) {
    }

    public void stop(BundleContext context) {
    }
}

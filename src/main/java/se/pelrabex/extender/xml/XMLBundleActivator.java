/*
 * OSGi bundle activator whose start and stop hooks do nothing.
 */
package se.pelrabex.extender.xml;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class XMLBundleActivator implements BundleActivator {
    public void start(BundleContext context) {
    }

    public void stop(BundleContext context) {
    }
}

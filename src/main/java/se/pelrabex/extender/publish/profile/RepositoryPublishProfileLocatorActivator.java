/*
 * An OSGi bundle activator; the framework's start and stop calls have no effect, as both bodies
 * are empty.
 */
package se.pelrabex.extender.publish.profile;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class RepositoryPublishProfileLocatorActivator implements BundleActivator {
    public void start(BundleContext context) {
    }

    public void stop(BundleContext context) {
    }
}

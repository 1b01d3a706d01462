package se.pelrabex.extender.publish.profile;
// SKELETON
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class RepositoryPublishProfileLocatorActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

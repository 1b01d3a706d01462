package se.pelrabex.extender.services;
// SKELETON
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ConfigStoreImpl implements BundleActivator {

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

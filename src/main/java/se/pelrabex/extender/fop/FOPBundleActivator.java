package se.pelrabex.extender.fop;
// SKELETON
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class FOPBundleActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

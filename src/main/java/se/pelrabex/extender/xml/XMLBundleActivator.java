package se.pelrabex.extender.xml;
// SKELETON
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class XMLBundleActivator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

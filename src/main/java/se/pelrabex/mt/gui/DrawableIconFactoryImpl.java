package se.pelrabex.mt.gui;
// SKELETON
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class DrawableIconFactoryImpl implements BundleActivator {

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

package se.pelrabex.extender.services;
// SKELETON
import java.awt.Component;
import java.util.Map;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SidebarListener implements BundleActivator {

    /** @return the tracked sidebar components by their title. */
    public static Map<String, Component> getSidebars() {
        return null;
    }

    @Override
    public void start(BundleContext context) {
    }

    @Override
    public void stop(BundleContext context) {
    }
}

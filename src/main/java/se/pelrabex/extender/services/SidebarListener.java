/*
 * While its bundle is active, tracks every service registered as a java.awt.Component that has a
 * sidebar property. getSidebars lists them as a map from that property, the tab title, to the
 * component, so start must have run before getSidebars.
 */
package se.pelrabex.extender.services;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.util.tracker.ServiceTracker;

public class SidebarListener implements BundleActivator {
    private static ServiceTracker<Component, Component> tracker;

    public static Map<String, Component> getSidebars() {
        Map<String, Component> sidebars = new LinkedHashMap<>();
        // The sidebar value must be a String; two services with the same title leave only the
        // later one in the map.
        tracker.getTracked().forEach((reference, sidebar) -> sidebars.put((String) reference.getProperty("sidebar"), sidebar));
        return sidebars;
    }

    public void start(BundleContext context) throws InvalidSyntaxException {
        tracker = new ServiceTracker<>(context, context.createFilter("(&(objectClass=java.awt.Component)(sidebar=*))"), null);
        tracker.open();
    }

    public void stop(BundleContext context) {
        tracker.close();
    }
}

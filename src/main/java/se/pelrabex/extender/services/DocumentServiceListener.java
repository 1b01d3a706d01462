package se.pelrabex.extender.services;

import org.osgi.framework.*;

public class DocumentServiceListener implements BundleActivator {
    public void start(BundleContext context) {
    }

    public void stop(BundleContext context) {
    }
}

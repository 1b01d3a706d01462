package se.pelrabex.extender.fop;

import org.osgi.framework.*;

public class FOPBundleActivator implements BundleActivator {
    public void start(BundleContext context) {
    }

    public void stop(BundleContext context) {
    }
}

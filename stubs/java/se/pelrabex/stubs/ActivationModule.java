/*
 * Stand-in for the activation module: no licence server can be had here, so this licence always
 * refuses and every run goes on as a demo.
 */
package se.pelrabex.stubs;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import se.pelrabex.extensions.activation.Activation;

public class ActivationModule implements BundleActivator, Activation {

  @Override
  public void start(BundleContext context) {
    context.registerService(Activation.class, this, null);
  }

  @Override
  public void stop(BundleContext context) {
  }

  @Override
  public boolean isDemoLicense() {
    return true;
  }
}

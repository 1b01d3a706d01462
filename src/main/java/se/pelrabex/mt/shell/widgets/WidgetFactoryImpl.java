/*
 * Bundle activator whose start and stop callbacks both do nothing when the framework calls them.
 */
package se.pelrabex.mt.shell.widgets;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class WidgetFactoryImpl implements BundleActivator {
  public void start(BundleContext context) {
  }

  public void stop(BundleContext context) {
  }
}

/*
 * Reports whether the current license is a demo license.
 */
package se.pelrabex.extensions.activation;

public interface Activation {

  boolean isDemoLicense();
}

/*
 * Empty interface that declares no methods.
 */
package se.pelrabex.extensions.configuration;

public interface ApplicationSettings {
}

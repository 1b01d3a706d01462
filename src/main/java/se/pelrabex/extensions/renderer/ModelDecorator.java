/*
 * An interface with no declared methods.
 */
package se.pelrabex.extensions.renderer;

public interface ModelDecorator {
}

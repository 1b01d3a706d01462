/*
 * Empty interface; implementing it adds no methods.
 */
package se.pelrabex.extensions.actions;

public interface CommandLineTask {
}

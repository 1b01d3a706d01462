/*
 * Declares a model decorator type that has no members of its own.
 */
package se.pelrabex.mt.shell.modeling.impl.decorators;

public class PrefixDecorator implements se.pelrabex.extensions.renderer.ModelDecorator {
}

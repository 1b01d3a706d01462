/*
 * Interface with no members for implementers to fill.
 */
package se.pelrabex.extensions.drawable;

public interface DrawableSetting {
}

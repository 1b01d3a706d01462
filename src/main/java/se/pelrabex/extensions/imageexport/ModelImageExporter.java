/*
 * Declares nothing; a type with no methods.
 */
package se.pelrabex.extensions.imageexport;

public interface ModelImageExporter {
}

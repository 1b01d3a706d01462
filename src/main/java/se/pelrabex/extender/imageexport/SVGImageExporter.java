/*
 * Provides a ModelImageExporter type with no members of its own.
 */
package se.pelrabex.extender.imageexport;

public class SVGImageExporter implements se.pelrabex.extensions.imageexport.ModelImageExporter {
}

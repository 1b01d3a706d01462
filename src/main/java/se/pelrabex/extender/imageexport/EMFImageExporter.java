package se.pelrabex.extender.imageexport;
// SKELETON
import se.pelrabex.extensions.imageexport.ModelImageExporter;

public class EMFImageExporter implements ModelImageExporter {
}

package se.pelrabex.mt.shell.modeling.impl.decorators;
// SKELETON
import se.pelrabex.extensions.renderer.ModelDecorator;
public class PrefixDecorator implements ModelDecorator {
}

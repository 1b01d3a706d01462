package se.pelrabex.mt.ui.laf;
// SKELETON
import javax.swing.plaf.metal.MetalLookAndFeel;
public class PelrabexLookAndFeel extends MetalLookAndFeel {
}

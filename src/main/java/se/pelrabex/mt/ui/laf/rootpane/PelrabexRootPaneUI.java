package se.pelrabex.mt.ui.laf.rootpane;
// SKELETON
import javax.swing.Action;
import javax.swing.plaf.metal.MetalRootPaneUI;
public class PelrabexRootPaneUI extends MetalRootPaneUI {
  public void setIconAction(Action action) {
  }
}

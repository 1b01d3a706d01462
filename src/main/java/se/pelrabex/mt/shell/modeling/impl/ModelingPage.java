package se.pelrabex.mt.shell.modeling.impl;
// SKELETON
import java.awt.Component;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.ui.Page;
public class ModelingPage implements Page {
  public ModelingPage(MTModelHeader model) {
  }
  public ModelingModel getModelingModel() {
    return null;
  }
  public String getTitle() {
    return null;
  }
  public Component getComponent() {
    return null;
  }
  public void close(boolean saveChanges) {
  }
}

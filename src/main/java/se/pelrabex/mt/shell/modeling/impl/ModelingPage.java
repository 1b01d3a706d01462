package se.pelrabex.mt.shell.modeling.impl;

import java.awt.Component;
import javax.swing.JLabel;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.ui.Page;

/** The page of an opened model: title and UUID (drawing is the renderer module's, not here). */
public class ModelingPage implements Page {
  private final ModelingModel model;
  private final JLabel label;

  public ModelingPage(MTModelHeader header) {
    model = new ModelingModel(header);
    // The label is built once, so it shows the title and UUID as they were when the page was made.
    label = new JLabel(header.getTitle() + " (" + header.getUUID() + ")", JLabel.CENTER);
  }

  public ModelingModel getModelingModel() {
    return model;
  }

  public String getTitle() {
    return model.getModelData().getTitle();
  }

  public Component getComponent() {
    return label;
  }

  public void close(boolean saveChanges) {
  }
}

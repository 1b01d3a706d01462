/*
 * Holds the model header that a modeling page was built from and returns it unchanged.
 */
package se.pelrabex.mt.shell.modeling.impl;

import se.pelrabex.extensions.store.MTModelHeader;

public class ModelingModel {
  private final MTModelHeader model;

  public ModelingModel(MTModelHeader model) {
    this.model = model;
  }

  public MTModelHeader getModelData() {
    return model;
  }
}

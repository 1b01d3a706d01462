package se.pelrabex.mt.shell.modeling.impl;
// SKELETON
import se.pelrabex.extensions.store.MTModelHeader;
public class ModelingModel {
  public MTModelHeader getModelData() {
    return null;
  }
}

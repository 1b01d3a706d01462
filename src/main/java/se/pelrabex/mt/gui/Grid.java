package se.pelrabex.mt.gui;
// SKELETON
public class Grid {
  public static Grid instance() {
    return null;
  }
}

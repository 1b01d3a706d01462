package se.pelrabex.mt.gui;
// SKELETON
public class Margin {
  public static Margin instance() {
    return null;
  }
}

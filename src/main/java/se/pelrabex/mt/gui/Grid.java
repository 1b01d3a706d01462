/*
 * Grid size, read once when the class loads from grid.size, default 10. A non-integer value makes
 * loading the class fail.
 */
package se.pelrabex.mt.gui;

import galvovan.ApplicationProperties;

/** The grid size, from the properties. */
public class Grid {
  private static final Grid INSTANCE = new Grid();
  private final int size = Integer.parseInt(ApplicationProperties.getProperty("grid.size", "10"));

  public static Grid instance() {
    return INSTANCE;
  }

  public int getSize() {
    return size;
  }
}

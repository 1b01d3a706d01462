/*
 * Margin size, read once when the class loads from margin.size, default 20. A non-integer value
 * makes loading the class fail.
 */
package se.pelrabex.mt.gui;

import galvovan.ApplicationProperties;

/** The margin size, from the properties. */
public class Margin {
  private static final Margin INSTANCE = new Margin();
  private final int size = Integer.parseInt(ApplicationProperties.getProperty("margin.size", "20"));

  public static Margin instance() {
    return INSTANCE;
  }

  public int getSize() {
    return size;
  }
}

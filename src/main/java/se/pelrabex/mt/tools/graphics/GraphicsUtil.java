/*
 * Reports whether the default screen scales by two or more; a headless environment answers false
 * before any screen is queried.
 */
package se.pelrabex.mt.tools.graphics;

import java.awt.GraphicsEnvironment;

public class GraphicsUtil {
  public static boolean isRetinaDisplay() {
    return !GraphicsEnvironment.isHeadless() && GraphicsEnvironment.getLocalGraphicsEnvironment()
      .getDefaultScreenDevice().getDefaultConfiguration().getDefaultTransform().getScaleX() >= 2;
  }
}

package se.pelrabex.mt.tools.graphics;
// SKELETON
public class GraphicsUtil {
  public static boolean isRetinaDisplay() {
    return false;
  }
}

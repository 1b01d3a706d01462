package se.pelrabex.mt.ui;
// SKELETON
public class UISwingUtils {
  public static void initLAF(boolean internationalFont) {
  }
}

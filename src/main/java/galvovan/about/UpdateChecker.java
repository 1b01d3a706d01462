package galvovan.about;
// SKELETON
import se.pelrabex.extensions.ui.Shell;
public class UpdateChecker {
  public static void runUpdateCheck(Shell shell) {
  }
}

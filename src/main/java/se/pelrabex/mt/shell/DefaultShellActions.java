package se.pelrabex.mt.shell;
// SKELETON
import java.util.List;
import se.pelrabex.extensions.ui.ShellAction;
public class DefaultShellActions {
  public enum ActionID { ABOUT_DIALOG, CLOSE_WORKSPACE, EXIT }
  public ShellAction getAction(ActionID id) {
    return null;
  }
  public List<ShellAction> getActions() {
    return null;
  }
  public void dispose() {
  }
}

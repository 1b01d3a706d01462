/*
 * Builds the shell's three named actions from localized texts and keeps them in an EnumMap.
 * getActions therefore lists them in enum order: About, Close workspace, Exit. The About action
 * keeps its non-modal dialog, so a repeat click or dispose closes the earlier one.
 */
package se.pelrabex.mt.shell;

import galvovan.Application;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import se.pelrabex.extensions.ui.ShellAction;

/** The shell's actions: About, Close workspace, Exit. */
public class DefaultShellActions {
  public enum ActionID { ABOUT_DIALOG, CLOSE_WORKSPACE, EXIT }

  private final Map<ActionID, ShellAction> actions = new EnumMap<>(ActionID.class);
  private JDialog about;

  public DefaultShellActions(ResourceBundle bundle) {
    put(ActionID.ABOUT_DIALOG, bundle.getString("About"), () -> {
      dispose();
      // About_text is a format string that takes the version name first and the client build
      // second.
      String text = String.format(bundle.getString("About_text"), Application.getVersionName(), Application.getClientBuild());
      about = new JOptionPane(text).createDialog(Application.getMainFrame(), bundle.getString("About"));
      about.setModal(false);
      about.setVisible(true);
    });
    put(ActionID.CLOSE_WORKSPACE, bundle.getString("Close_workspace"), () -> Application.closeWorkspace(true, false));
    // Exit differs from Close workspace only in the second closeWorkspace argument.
    put(ActionID.EXIT, bundle.getString("Exit"), () -> Application.closeWorkspace(true, true));
  }

  private void put(ActionID id, String name, Runnable run) {
    actions.put(id, new ShellAction() {
      public void run() {
        run.run();
      }

      public String getName() {
        return name;
      }
    });
  }

  public ShellAction getAction(ActionID id) {
    return actions.get(id);
  }

  public List<ShellAction> getActions() {
    // Returns an unmodifiable copy, so callers cannot change the stored actions.
    return List.copyOf(actions.values());
  }

  public void dispose() {
    if (about != null) {
      about.dispose();
      about = null;
    }
  }
}

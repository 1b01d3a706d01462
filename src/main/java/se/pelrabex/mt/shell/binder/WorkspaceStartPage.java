package se.pelrabex.mt.shell.binder;
// SKELETON
import java.awt.Component;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.mt.shell.DefaultShellActions;
public class WorkspaceStartPage implements Page {
  public WorkspaceStartPage(DefaultShellActions actions, Binder binder) {
  }
  public String getTitle() {
    return null;
  }
  public Component getComponent() {
    return null;
  }
  public void close(boolean saveChanges) {
  }
}

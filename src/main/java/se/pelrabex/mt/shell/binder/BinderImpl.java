package se.pelrabex.mt.shell.binder;
// SKELETON
import java.util.List;
import javax.swing.JTabbedPane;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
public class BinderImpl extends JTabbedPane implements Binder {
  @Override
  public void openPage(Page page) {
  }
  @Override
  public void openAttachedPage(Page page, int index) {
  }
  @Override
  public List<Page> findAllPages() {
    return null;
  }
  public void closeAllPages(boolean saveChanges, Runnable whenClosed, boolean includeAttached, boolean async) {
  }
}

/*
 * The shell that extensions see. It opens models as modeling pages in the main frame's binder and
 * starts symbol editors through EditorFactory services. It builds the menu bar from
 * DefaultShellActions plus a workspace switcher, and publishes the binder as an OSGi service.
 * Callers set the frame, grid and margin after construction, and setBusy needs the frame set
 * first. openModels moves to the event thread itself and signals completion through its future.
 */
package se.pelrabex.mt.osgi;

import galvovan.Application;
import galvovan.gui.MainFrame;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import org.osgi.framework.ServiceRegistration;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.store.MTWorkspace;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.Shell;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.extensions.ui.ShellFrame;
import se.pelrabex.extensions.ui.editors.EditSupport;
import se.pelrabex.extensions.ui.editors.EditorFactory;
import se.pelrabex.mt.gui.Grid;
import se.pelrabex.mt.gui.Margin;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.modeling.impl.ModelingPage;

/** The shell: its window, actions and menus; opens models and symbols. */
public class ShellImpl implements Shell {
  private final boolean readOnly;
  private final ResourceBundle bundle;
  private final DefaultShellActions actions;
  private ShellFrame frame;
  /**
   * Held so initModeling can unregister the previous binder before registering a new one. This
   * keeps at most one Binder service registered by this shell.
   */
  private ServiceRegistration binderRegistration;
  private Grid grid;
  private Margin margin;

  public ShellImpl(boolean readOnly, ResourceBundle bundle) {
    this.readOnly = readOnly;
    this.bundle = bundle;
    actions = new DefaultShellActions(bundle);
  }

  public void setShellFrame(ShellFrame frame) {
    this.frame = frame;
  }

  @Override
  public ShellFrame getShellFrame() {
    return frame;
  }

  public void setBusy(boolean busy) {
    frame.setBusy(busy);
  }

  public void setGrid(Grid grid) {
    this.grid = grid;
  }

  public void setMargin(Margin margin) {
    this.margin = margin;
  }

  public DefaultShellActions getShellActions() {
    return actions;
  }

  public void initModeling(MainFrame frame) {
    if (binderRegistration != null) {
      binderRegistration.unregister();
    }
    // Publishes the frame's binder under the Binder interface name, with no properties, for
    // extensions to look up.
    binderRegistration = ExtensionFramework.registerService(Binder.class.getName(), frame.getBinder(), null);
  }

  /** A switch empties the navigation bar: it lists this workspace's pages. */
  public void setupMenuBar(MainFrame frame, boolean switching, boolean singleWorkspace) {
    if (switching) {
      frame.clearNavigationBar();
    }
    JMenuBar bar = new JMenuBar();
    JMenu file = bar.add(new JMenu(bundle.getString("File")));
    for (ShellAction action : actions.getActions()) {
      // Each action becomes a File menu item that runs it, in ActionID enum order.
      file.add(action.getName()).addActionListener(e -> action.run());
    }
    if (!singleWorkspace) {
      MTStore store = ExtensionFramework.getStore();
      JMenu menu = bar.add(new JMenu(bundle.getString("Switch_workspace")));
      for (MTWorkspace workspace : store.getCurrentRepository().getWorkspaces()) {
        // The current workspace is left out, so the menu offers only other workspaces. Picking one
        // calls closeWorkspace with that workspace.
        if (workspace.getID() != store.getCurrentWorkspace().getID()) {
          menu.add(workspace.getTitle()).addActionListener(e -> Application.closeWorkspace(true, false, workspace));
        }
      }
    }
    frame.setJMenuBar(bar);
    // Lays out the frame again so the new menu bar shows.
    frame.revalidate();
  }

  @Override
  public void open(MTModelHeader model) {
    Binder binder = Application.getMainFrame().getBinder();
    // A modeling page already open for the same model UUID is brought to the front instead of
    // opening a duplicate.
    for (Page page : binder.findAllPages()) {
      if (page instanceof ModelingPage && ((ModelingPage) page).getModelingModel().getModelData().getUUID().equals(model.getUUID())) {
        binder.openPage(page);
        return;
      }
    }
    binder.openPage(new ModelingPage(model));
  }

  public CompletableFuture<Void> openModels(List<MTModelHeader> models) {
    CompletableFuture<Void> opened = new CompletableFuture<>();
    SwingUtilities.invokeLater(() -> {
      models.forEach(this::open);
      // Completes only after every model has been opened on the event thread.
      opened.complete(null);
    });
    return opened;
  }

  @Override
  public void edit(MTSymbolHeader symbol, int row, int column, String find) {
    // A read-only shell never starts editors.
    if (readOnly) {
      return;
    }
    // Every factory that supports the symbol starts its own editor, so one symbol can open several
    // editors.
    for (EditorFactory factory : ExtensionFramework.getServices(EditorFactory.class)) {
      EditSupport support = factory.getSupport(symbol, find);
      if (support.isSupporting()) {
        factory.getEditor(support).startEdit(support, row, column);
      }
    }
  }
}

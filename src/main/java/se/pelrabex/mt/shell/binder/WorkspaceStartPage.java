/*
 * Builds the start page of an open workspace: a scrolling list of the workspace's items with a row
 * of buttons below it, one per shell action. The items are fetched off the event thread through
 * WorkChain and put into the list when they arrive; a failed fetch is only logged and leaves the
 * list empty. Double-clicking an item hands a model to the application, while for other items it
 * brings an already open page with the same title forward, or else opens the item.
 */
package se.pelrabex.mt.shell.binder;

import galvovan.Application;
import galvovan.language.Babel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import se.pelrabex.extender.ExtensionFramework;
import se.pelrabex.extensions.store.MTDocumentHeader;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.store.MTSymbolHeader;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.modeling.impl.ModelingPage;
import se.pelrabex.mt.tools.concurrent.WorkChain;

/** The first page of a workspace: its items and a button per shell action. */
public class WorkspaceStartPage implements Page {
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JList<Object> items = new JList<>();
  private final Binder binder;

  public WorkspaceStartPage(DefaultShellActions actions, Binder binder) {
    this.binder = binder;
    // The renderer is given the item's title in place of the item, so each row shows a title while
    // the list keeps the header objects that open() needs.
    items.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object item, int index, boolean selected, boolean focus) {
        return super.getListCellRendererComponent(list, title(item), index, selected, focus);
      }
    });
    items.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click with nothing selected is ignored.
        if (e.getClickCount() == 2 && items.getSelectedValue() != null) {
          open(items.getSelectedValue());
        }
      }
    });
    panel.add(new JScrollPane(items));
    JPanel buttons = new JPanel();
    for (ShellAction action : actions.getActions()) {
      JButton button = new JButton(action.getName());
      // Each button runs its action on the event thread, where Swing delivers action events.
      button.addActionListener(e -> action.run());
      buttons.add(button);
    }
    panel.add(buttons, BorderLayout.SOUTH);
    // The store call runs in a background worker, and the receiver then runs on the event thread,
    // which is where setListData has to be called.
    WorkChain.start().make(() -> ExtensionFramework.getStore().getCurrentWorkspace().getItems()).send((list, error) ->
      error.ifPresentOrElse(e -> Logger.getLogger(WorkspaceStartPage.class.getName()).log(Level.WARNING, null, e),
        () -> items.setListData(list.toArray()))).done();
  }

  /**
   * The title comes from whichever header type the item is; anything that is neither a model
   * header nor a symbol header is treated as a document header.
   */
  private static String title(Object item) {
    return item instanceof MTModelHeader ? ((MTModelHeader) item).getTitle()
      : item instanceof MTSymbolHeader ? ((MTSymbolHeader) item).getTitle() : ((MTDocumentHeader) item).getTitle();
  }

  /** A document or symbol whose page is open is selected, not opened in a second editor. */
  private void open(Object item) {
    if (item instanceof MTModelHeader) {
      Application.open((MTModelHeader) item);
      return;
    }
    // The start page itself and modeling pages are skipped, so an item titled like the start page
    // or like an open model does not bring the wrong page forward; the match is by exact title.
    Page open = binder.findAllPages().stream().filter(page -> page != this && !(page instanceof ModelingPage)
      && page.getTitle().equals(title(item))).findFirst().orElse(null);
    if (open != null) {
      binder.openPage(open);
    } else if (item instanceof MTSymbolHeader) {
      Application.open((MTSymbolHeader) item);
    } else {
      Application.open((MTDocumentHeader) item);
    }
  }

  /**
   * The title is localized, so it changes with the language bundle rather than being a fixed
   * string.
   */
  public String getTitle() {
    return Babel.getInstance().getLanguageBundle().getString("Start");
  }

  public Component getComponent() {
    return panel;
  }

  public void close(boolean saveChanges) {
  }
}

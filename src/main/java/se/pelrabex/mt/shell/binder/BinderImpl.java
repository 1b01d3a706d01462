/*
 * Tabbed pane that maps each tab's component back to its Page. Normal pages get one tab each, with
 * a title and a close button. Attached pages get a plain title tab at a given index and are
 * remembered so bulk closing can skip them. Closing a page calls its close, then removes it from
 * both records and from the pane.
 */
package se.pelrabex.mt.shell.binder;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;

/** The main frame's tabbed pane of open pages; attached pages have no close button. */
public class BinderImpl extends JTabbedPane implements Binder {
  private final Map<Component, Page> pages = new HashMap<>();
  private final Set<Page> attached = new HashSet<>();

  @Override
  public void openPage(Page page) {
    // A page already shown is only selected, so opening it twice never duplicates its tab.
    if (indexOfComponent(page.getComponent()) < 0) {
      insert(page, getTabCount());
      JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
      tab.setOpaque(false);
      tab.add(new JLabel(page.getTitle()));
      JButton close = new JButton("\u00d7");
      close.setBorder(null);
      close.addActionListener(e -> close(page, true));
      tab.add(close);
      setTabComponentAt(indexOfComponent(page.getComponent()), tab);
    }
    setSelectedComponent(page.getComponent());
  }

  @Override
  public void openAttachedPage(Page page, int index) {
    attached.add(page);
    insert(page, index);
  }

  private void insert(Page page, int index) {
    pages.put(page.getComponent(), page);
    insertTab(page.getTitle(), null, page.getComponent(), null, index);
  }

  private void close(Page page, boolean saveChanges) {
    page.close(saveChanges);
    pages.remove(page.getComponent());
    attached.remove(page);
    remove(page.getComponent());
  }

  @Override
  public List<Page> findAllPages() {
    // Lists pages in tab order, looked up by each tab's component.
    return IntStream.range(0, getTabCount()).mapToObj(i -> pages.get(getComponentAt(i))).toList();
  }

  public Page getSelectedPage() {
    return pages.get(getSelectedComponent());
  }

  /** async: later on the event thread. */
  public void closeAllPages(boolean saveChanges, Runnable whenClosed, boolean includeAttached, boolean async) {
    Runnable closing = () -> {
      // Iterates a fresh list, so removing tabs while closing does not disturb the loop.
      for (Page page : findAllPages()) {
        if (includeAttached || !attached.contains(page)) {
          close(page, saveChanges);
        }
      }
      // Runs after all the closes, on the same thread as they did.
      whenClosed.run();
    };
    if (async) {
      SwingUtilities.invokeLater(closing);
    } else {
      closing.run();
    }
  }
}

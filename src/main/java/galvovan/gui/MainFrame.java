/*
 * Builds the workspace window from the shell actions and keeps it in step with the binder: each
 * page selection adds a navigation button once and refreshes the properties tab. Side tabs come
 * from the properties panel and from tracked sidebar services, kept unique by component. The
 * window size is read from and written to the in-memory application properties. setBusy ties the
 * status bar's progress indicator to the wait-cursor glass pane.
 */
package galvovan.gui;

import galvovan.ApplicationProperties;
import galvovan.gui.objectinfo.ObjectInfoManager;
import galvovan.language.Babel;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.HashSet;
import java.util.Set;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import se.pelrabex.extender.services.SidebarListener;
import se.pelrabex.extensions.ui.Binder;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.extensions.ui.ShellAction;
import se.pelrabex.extensions.ui.ShellFrame;
import se.pelrabex.mt.shell.DefaultShellActions;
import se.pelrabex.mt.shell.binder.BinderImpl;

/** The workspace window: tool and navigation bars, side tabs, binder, status bar. */
public class MainFrame extends JFrame implements ShellFrame {
  private final BinderImpl binder = new BinderImpl();
  private final StatusBar statusBar = new StatusBar();
  private final JToolBar navigationBar = new JToolBar();  // buttons of the pages opened in this workspace
  /**
   * Holds the pages that already have a navigation button, keeping one button per page until
   * clearNavigationBar.
   */
  private final Set<Page> navigated = new HashSet<>();
  private final JTabbedPane sideTabs = new JTabbedPane(JTabbedPane.LEFT);

  public MainFrame(DefaultShellActions actions) {
    // Stored sizes default to 1200 by 800, and a non-numeric stored value throws
    // NumberFormatException.
    setSize(Integer.parseInt(ApplicationProperties.getProperty("mainframe.width", "1200")),
      Integer.parseInt(ApplicationProperties.getProperty("mainframe.height", "800")));
    JToolBar toolBar = new JToolBar();
    for (ShellAction action : actions.getActions()) {
      addButton(toolBar, action.getName(), action::run);
    }
    toolBar.addSeparator();
    toolBar.add(navigationBar);
    add(toolBar, BorderLayout.NORTH);
    add(sideTabs, BorderLayout.WEST);
    // Added without a constraint, the binder takes the centre of the content pane's BorderLayout.
    add(binder);
    add(statusBar, BorderLayout.SOUTH);
    // This wait cursor appears only while the glass pane is visible.
    getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    binder.addChangeListener(e -> selected(binder.getSelectedPage()));
  }

  /** The selected page gets a navigation button once and shows in the properties tab. */
  private void selected(Page page) {
    // Set.add returns false for a page seen before, so selecting a page again adds no second
    // button.
    if (page != null && navigated.add(page)) {
      addButton(navigationBar, page.getTitle(), () -> binder.openPage(page));
      navigationBar.revalidate();
    }
    ObjectInfoManager.instance().setPage(page);
  }

  private static void addButton(JToolBar bar, String name, Runnable run) {
    JButton button = new JButton(name);
    button.addActionListener(e -> run.run());
    bar.add(button);
  }

  public StatusBar getStatusBar() {
    return statusBar;
  }

  public Binder getBinder() {
    return binder;
  }

  public void setGlassPaneVisible(boolean visible) {
    getGlassPane().setVisible(visible);
  }

  public void storeWindowSize() {
    // Only sets the in-memory values; they reach mt.properties when storeProperties runs.
    ApplicationProperties.setProperty("mainframe.width", Integer.toString(getWidth()));
    ApplicationProperties.setProperty("mainframe.height", Integer.toString(getHeight()));
  }

  public void clearNavigationBar() {
    // Clearing the set together with the buttons lets the next selection of any page add its
    // button again.
    navigated.clear();
    navigationBar.removeAll();
    // Removing components does not lay the bar out again, so revalidate and repaint refresh it.
    navigationBar.revalidate();
    navigationBar.repaint();
  }

  public void installPropertiesTab() {
    // ObjectInfoManager.init must run first, or its component is still null.
    addSideTab(Babel.getInstance().getLanguageBundle().getString("Properties"), ObjectInfoManager.instance().getComponent());
    // Fills the new tab with the page already selected, since no change event fires for that page.
    ObjectInfoManager.instance().setPage(binder.getSelectedPage());
  }

  public void initializeSidebars() {
    SidebarListener.getSidebars().forEach(this::addSideTab);
  }

  private void addSideTab(String title, Component component) {
    // Tabs are matched by component, not by title, so repeated installs add no duplicate tab.
    if (sideTabs.indexOfComponent(component) < 0) {
      sideTabs.addTab(title, component);
    }
  }

  public void initAppearance() {
    setIconImage(new ImageIcon(MainFrame.class.getResource("/images/logo_5.png")).getImage());
  }

  @Override
  public void setBusy(boolean busy) {
    statusBar.setRunningActions(busy);
    // Clearing busy leaves the glass pane showing; setGlassPaneVisible(false) hides it.
    if (busy) {
      setGlassPaneVisible(true);
    }
  }
}

/*
 * Holds one text panel describing the selected page. A modeling page shows its model's title, the
 * word Model and the model UUID on three lines; any other page shows just its title; no selection
 * shows nothing. init must run before getComponent.
 */
package galvovan.gui.objectinfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import se.pelrabex.extensions.store.MTModelHeader;
import se.pelrabex.extensions.ui.Page;
import se.pelrabex.mt.shell.modeling.impl.ModelingPage;

/** Title, kind and UUID of the item of the selected page. */
public class ObjectInfoManager {

  private static final ObjectInfoManager INSTANCE = new ObjectInfoManager();

  private final JTextArea info = new JTextArea();
  private JPanel panel;

  public static ObjectInfoManager instance() {
    return INSTANCE;
  }

  public void init(Dimension size) {
    info.setEditable(false);
    info.setLineWrap(true);
    panel = new JPanel(new BorderLayout());
    // Calling init again makes a new panel and moves the same text area into it.
    panel.setPreferredSize(size);
    panel.add(info);
  }

  public JComponent getComponent() {
    return panel;
  }

  /** Shows the item of the selected page (null when none is selected). */
  public void setPage(Page page) {
    if (page instanceof ModelingPage) {
      MTModelHeader model = ((ModelingPage) page).getModelingModel().getModelData();
      info.setText(model.getTitle() + "\nModel\n" + model.getUUID());
    } else {
      info.setText(page == null ? "" : page.getTitle());
    }
  }
}

/*
 * Shows the store's current content language as its code, with the language name as tooltip. It
 * follows changes through the language listener it registers when constructed. A click builds a
 * popup of all languages with the current one checked, and choosing one sets it on the store.
 * dispose must be called to remove the listener from the store.
 */
package galvovan.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import se.pelrabex.extensions.store.MTLanguage;
import se.pelrabex.extensions.store.MTStore;
import se.pelrabex.extensions.store.event.MTLanguageListener;
import se.pelrabex.extensions.ui.Shell;

/** The current content language; a click offers the others. */
public class StatusLanguageIcon extends JLabel implements MTLanguageListener {

  private final MTStore store;

  public StatusLanguageIcon(MTStore store, Shell shell) {
    this.store = store;
    showLanguage(store.getCurrentLanguage());
    store.addLanguageListener(this);
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The menu is built anew on each click, so added, edited or removed languages appear even
        // though the other listener methods do nothing.
        JPopupMenu menu = new JPopupMenu();
        for (MTLanguage language : store.getLanguages()) {
          menu.add(new JCheckBoxMenuItem(language.getName(), language.equals(store.getCurrentLanguage())))
            .addActionListener(a -> store.setCurrentLanguage(language));
        }
        menu.show(StatusLanguageIcon.this, e.getX(), e.getY());
      }
    });
  }

  private void showLanguage(MTLanguage language) {
    setText(language.getCode());
    setToolTipText(language.getName());
  }

  public void dispose() {
    store.removeLanguageListener(this);
  }

  @Override
  public void languageChanged(MTLanguage oldLanguage, MTLanguage newLanguage) {
    showLanguage(newLanguage);
  }

  @Override
  public void languageAdded(MTLanguage language) {
  }

  @Override
  public void languageEdited(MTLanguage language) {
  }

  @Override
  public void languageRemoved(MTLanguage language) {
  }
}

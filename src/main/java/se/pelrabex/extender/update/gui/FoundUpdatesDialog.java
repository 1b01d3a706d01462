/*
 * Modal dialog that lists the available updates as checkboxes, all ticked at first. Update runs
 * the ticked ones through AutoExtensionUpdater on a background thread and closes when done. Later
 * closes without updating. Callers read getUpdated after the dialog closes.
 */
package se.pelrabex.extender.update.gui;

import galvovan.language.Babel;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.osgi.framework.Bundle;
import se.pelrabex.extender.update.AutoExtensionUpdater;
import se.pelrabex.extender.update.Extension;

public class FoundUpdatesDialog extends JDialog {

    /**
     * Written by the worker thread and read by the caller after closing. Volatile makes the new
     * list visible across threads. The list stays empty when Later is chosen.
     */
    private volatile List<Bundle> updated = new ArrayList<>();

    public FoundUpdatesDialog(Frame owner, Map<Extension, Extension.Version> updates) {
        super(owner, true);
        ResourceBundle texts = Babel.getInstance().getLanguageBundle();
        setTitle(texts.getString("Extension_updates_found"));
        Box list = Box.createVerticalBox();
        Map<Extension, JCheckBox> boxes = new HashMap<>();
        updates.forEach((extension, version) -> {
            // Each label shows the old and new version, for example "Name: 1.0.0 → 1.1.0".
            boxes.put(extension, new JCheckBox(extension.getName() + ": " + extension.getVersion() + " \u2192 " + version, true));
            list.add(boxes.get(extension));
        });
        JButton update = new JButton(texts.getString("Update"));
        update.addActionListener(event -> {
            // Disabling the button stops a second click from starting another update run.
            update.setEnabled(false);
            List<Extension> checked = new ArrayList<>(updates.keySet());
            // Keeps only the extensions whose box is ticked at the moment of the click.
            checked.removeIf(extension -> !boxes.get(extension).isSelected());
            // off the event thread, so that the progress windows show
            new Thread(() -> {
                updated = new AutoExtensionUpdater().update(checked);
                // Disposal goes back to the event thread, as Swing requires. Because the dialog is
                // modal, the caller's setVisible returns only after this.
                SwingUtilities.invokeLater(this::dispose);
            }).start();
        });
        JButton later = new JButton(texts.getString("Later"));
        later.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(update);
        buttons.add(later);
        add(list);
        add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public List<Bundle> getUpdated() {
        return updated;
    }
}

package se.pelrabex.extender.update.gui;
// SKELETON
import java.awt.Frame;
import java.util.List;
import java.util.Map;
import javax.swing.JDialog;
import org.osgi.framework.Bundle;
import se.pelrabex.extender.update.Extension;

public class FoundUpdatesDialog extends JDialog {

    public FoundUpdatesDialog(Frame owner, Map<Extension, Extension.Version> updates) {
        super(owner, true);
    }

    public List<Bundle> getUpdated() {
        return null;
    }
}

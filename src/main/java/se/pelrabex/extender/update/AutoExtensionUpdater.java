package se.pelrabex.extender.update;
// SKELETON
import java.util.List;
import java.util.Map;
import org.osgi.framework.Bundle;

public class AutoExtensionUpdater {

    public void install() {
    }

    public Map<Extension, Extension.Version> check() {
        return null;
    }

    public List<Bundle> update(List<Extension> extensions) {
        return null;
    }

    public void hideAll() {
    }
}

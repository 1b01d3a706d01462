package se.pelrabex.extender.update;
// SKELETON
import java.util.List;
import org.osgi.framework.Bundle;

public class ExtensionComplianceChecker {

    public List<Bundle> checkAll() {
        return null;
    }
}

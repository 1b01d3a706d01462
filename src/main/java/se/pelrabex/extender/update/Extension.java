/*
 * Holds a plug-in's symbolic name, display name, version and OSGi bundle. The update code compares
 * these versions with the catalog's versions to decide whether an update exists.
 */
package se.pelrabex.extender.update;

import org.osgi.framework.Bundle;

/** A plug-in, installed (with its bundle) or in the update server's catalog. */
public class Extension {

    private final String symbolicName;
    private final String name;
    private final Version version;
    private final Bundle bundle;

    public Extension(String symbolicName, String name, Version version, Bundle bundle) {
        this.symbolicName = symbolicName;
        this.name = name;
        this.version = version;
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public Version getVersion() {
        return version;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public static class Version extends org.osgi.framework.Version {

        public Version(String version) {
            // Trimming lets padded catalog values such as " 1.2.0 " parse. The OSGi base class
            // parses the rest and throws on a malformed string.
            super(version.trim());
        }
    }
}

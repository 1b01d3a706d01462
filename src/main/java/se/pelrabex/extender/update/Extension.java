package se.pelrabex.extender.update;
// SKELETON
public class Extension {

    public String getName() {
        return null;
    }

    public String getSymbolicName() {
        return null;
    }

    public Version getVersion() {
        return null;
    }

    public static class Version implements Comparable<Version> {

        @Override
        public int compareTo(Version o) {
            return 0;
        }
    }
}

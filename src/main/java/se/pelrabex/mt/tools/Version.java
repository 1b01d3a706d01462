/*
 * Keeps the major and minor numbers for their getters and builds the display string once; tiny and
 * the pre-release numbers survive only inside that string.
 */
package se.pelrabex.mt.tools;

public class Version {
  private final int major;
  private final int minor;
  private final String name;

  public Version(int major, int minor, int tiny, boolean beta, boolean releaseCandidate, int betaVersion, int releaseCandidateVersion) {
    this.major = major;
    this.minor = minor;
    // Example: (5, 0, 4, true, false, 2, 0) gives "5.0.4 Beta 2"; with both flags set, both
    // suffixes appear, Beta first.
    name = major + "." + minor + "." + tiny + (beta ? " Beta " + betaVersion : "") + (releaseCandidate ? " RC " + releaseCandidateVersion : "");
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  @Override
  public String toString() {
    return name;
  }
}

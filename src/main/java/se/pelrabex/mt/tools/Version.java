package se.pelrabex.mt.tools;
// SKELETON
public class Version {
  public Version(int major, int minor, int tiny, boolean beta, boolean releaseCandidate, int betaVersion, int releaseCandidateVersion) {
  }
  public int getMajor() {
    return 0;
  }
  public int getMinor() {
    return 0;
  }
}

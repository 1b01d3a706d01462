package se.pelrabex.profiles;
// SKELETON
public class DefaultProfiles {
  public void loadDefaultProfiles() {
  }
}

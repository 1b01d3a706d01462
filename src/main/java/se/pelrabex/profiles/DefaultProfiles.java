/*
 * Loads three named property profiles from class-path resources under /profiles and registers each
 * one under its name, in the order default, usb, demo. A read error is rethrown as an
 * UncheckedIOException, and no later profile is loaded.
 */
package se.pelrabex.profiles;

import galvovan.ApplicationProfileDudemeister;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class DefaultProfiles {
  public void loadDefaultProfiles() {
    for (String name : new String[]{"default", "usb", "demo"}) {
      Properties profile = new Properties();
      try (InputStream in = getClass().getResourceAsStream("/profiles/" + name + ".properties")) {
        profile.load(in);
      } catch (IOException ex) {
        throw new UncheckedIOException(ex);
      }
      ApplicationProfileDudemeister.addProfile(name, profile);
    }
  }
}

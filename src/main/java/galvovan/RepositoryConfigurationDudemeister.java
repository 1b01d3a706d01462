/*
 * Keeps the store passed to init in one static field shared by the class.
 */
package galvovan;

import se.pelrabex.extensions.store.MTStore;

public class RepositoryConfigurationDudemeister {
  private static MTStore store;

  public static void init(MTStore store) {
    RepositoryConfigurationDudemeister.store = store;
  }
}

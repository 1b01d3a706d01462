package galvovan;
// SKELETON
import se.pelrabex.extensions.store.MTStore;
public class RepositoryConfigurationDudemeister {
  public static void init(MTStore store) {
  }
}

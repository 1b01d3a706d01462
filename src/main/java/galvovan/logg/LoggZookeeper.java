package galvovan.logg;
// SKELETON
public class LoggZookeeper {
  public static void init() {
  }
}

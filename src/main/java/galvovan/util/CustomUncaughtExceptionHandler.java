package galvovan.util;
// SKELETON
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  @Override
  public void uncaughtException(Thread t, Throwable e) {
  }
  public void handle(Throwable e) {
  }
}

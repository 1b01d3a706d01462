package se.pelrabex.sun.proprietary;
// SKELETON
public class SwingWorkerThreadPool {
  public static void fixSwingWorkerThreadPoolSize() {
  }
}

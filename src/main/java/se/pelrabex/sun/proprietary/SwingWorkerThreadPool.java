package se.pelrabex.sun.proprietary;

import java.util.concurrent.Executors;
import javax.swing.SwingWorker;

public class SwingWorkerThreadPool {
  /** SwingWorker looks its executor up there; the JDK's has 10 threads. */
  public static void fixSwingWorkerThreadPoolSize() {
    // Up to 32 workers run at once. Daemon threads keep queued work from holding the JVM open.
    sun.awt.AppContext.getAppContext().put(SwingWorker.class, Executors.newFixedThreadPool(32, runnable -> {
      Thread thread = new Thread(runnable, "SwingWorker");
      thread.setDaemon(true);
      return thread;
    }));
  }
}

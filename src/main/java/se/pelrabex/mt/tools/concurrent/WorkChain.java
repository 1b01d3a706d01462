/*
 * Builds a one-shot background task in a fixed order of calls: start() gives an empty chain,
 * make() returns a new chain holding the real work, send() stores the receiver, and done() runs
 * the work in a SwingWorker. The receiver is then called on the event thread, either with the
 * result and an empty Optional or with null and the failure.
 */
package se.pelrabex.mt.tools.concurrent;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;
import javax.swing.SwingWorker;

/** Work off the event thread; its result or error to the receiver on the event thread. */
public class WorkChain<T> {
  private final Callable<T> work;
  private BiConsumer<T, Optional<Throwable>> receiver;

  private WorkChain(Callable<T> work) {
    this.work = work;
  }

  public static WorkChain<Void> start() {
    return new WorkChain<>(() -> null);
  }

  public <R> WorkChain<R> make(Callable<R> work) {
    return new WorkChain<>(work);
  }

  public WorkChain<T> send(BiConsumer<T, Optional<Throwable>> receiver) {
    this.receiver = receiver;
    return this;
  }

  public void done() {
    new SwingWorker<T, Void>() {
      @Override
      protected T doInBackground() throws Exception {
        return work.call();
      }

      @Override
      protected void done() {
        try {
          receiver.accept(get(), Optional.empty());
        } catch (InterruptedException | ExecutionException ex) {
          // An ExecutionException wraps whatever the work threw, so its cause is passed on; an
          // InterruptedException has no cause and is passed on itself.
          receiver.accept(null, Optional.of(ex.getCause() == null ? ex : ex.getCause()));
        }
      }
    }.execute();
  }
}

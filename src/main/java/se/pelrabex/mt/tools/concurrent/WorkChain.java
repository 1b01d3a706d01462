package se.pelrabex.mt.tools.concurrent;
// SKELETON
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;
public class WorkChain<T> {
  public static WorkChain<Void> start() {
    return null;
  }
  public <R> WorkChain<R> make(Callable<R> work) {
    return null;
  }
  public WorkChain<T> send(BiConsumer<T, Optional<Throwable>> receiver) {
    return null;
  }
  public void done() {
  }
}

/*
 * Runs submitted tasks on a ThreadPoolExecutor with three core threads and an unbounded FIFO
 * queue, so tasks wait in order once those threads are busy. RequestDispatcher wraps it as the
 * scheduler that requests subscribe on.
 */
package com.pelrabex.vpn.core.httprequest.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.pelrabex.vpn.core.httprequest.scheduler.api.TaskExecutor;

/** Thread pool executor for running Runnables added to its queue. */
public final class PooledExecutor implements TaskExecutor {
  private static final int THREAD_POOL_SIZE = 3;
  private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
  private static final int keepAlive = 10;
  private final ThreadPoolExecutor executor;
  private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
  private final ThreadFactory threadFactory = new NamedThreadFactory();

  /** Constructor that instantiates the executor. */
  @Inject
  public PooledExecutor() {
    executor = new ThreadPoolExecutor(
            THREAD_POOL_SIZE, 7, keepAlive, keepAliveUnit, workQueue, threadFactory);
  }

  /** {@inheritDoc} */
  @Override public final void execute(final Runnable runnable) {
    // A null task is rejected with IllegalArgumentException before it reaches the pool.
    if (runnable == null) {
      throw new IllegalArgumentException("Runnable to execute cannot be null");
    }
    if (runnable != null) {
      executor.execute(runnable);
    }
  }

  /**
   * Name thread class.
   */
  private static final class NamedThreadFactory implements ThreadFactory {
    private int threadCount = 0;

    /** Returns a new named Thread. */
    @Override public final Thread newThread(final Runnable runnable) {
      // Names follow creation order from suffix 0, so the third thread created gets suffix 2; the
      // counter belongs to this factory instance.
      return new Thread(runnable, "pocketvpn_" + threadCount++);
    }
  }
}

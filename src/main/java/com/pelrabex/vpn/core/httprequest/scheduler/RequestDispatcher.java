package com.pelrabex.vpn.core.httprequest.scheduler;

import com.pelrabex.vpn.core.httprequest.scheduler.api.SchedulerProvider;
import com.pelrabex.vpn.core.httprequest.scheduler.api.TaskExecutor;

import javax.inject.Inject;

import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.c_2;
import rx.subscriptions.e;

/** Dispatches tasks to be executed on a background thread pool. */
public final class RequestDispatcher {
  /**
   * Both are injected; subscribe combines the requests with the executor and with the provider's
   * scheduler.
   */
  private TaskExecutor executor;
  private SchedulerProvider schedulerProvider;
  private Subscription subscription = e.VE();

  /** Constructor for task dispatcher. */
  @Inject
  public RequestDispatcher(
          final TaskExecutor executor,
          final SchedulerProvider schedulerProvider) {
    this.executor = executor;
    this.schedulerProvider = schedulerProvider;
  }

  /** Runs requests on the pooled executor and delivers the results to the subscriber. */
  public final void subscribe(final c_2 requests, final Subscriber subscriber) {
    c_2 o = requests.
            b(rx.e.a.b(executor)).
            a(schedulerProvider.getScheduler());
    Scheduler ac = rx.e.a.Vy();
    // Each call replaces the stored subscription, so only the latest subscribe call's subscription
    // is kept.
    subscription = c_2.a(subscriber, o.a(new rx.internal.operators.j(ac)));
  }
}

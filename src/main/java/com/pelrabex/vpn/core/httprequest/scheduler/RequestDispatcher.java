package com.pelrabex.vpn.core.httprequest.scheduler;

import com.pelrabex.vpn.core.httprequest.scheduler.api.SchedulerProvider;
import com.pelrabex.vpn.core.httprequest.scheduler.api.TaskExecutor;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/** Dispatches tasks to be executed on a background thread pool. */
public final class RequestDispatcher {
  /**
   * Both are injected; subscribe combines the requests with the executor and with the provider's
   * scheduler.
   */
  private TaskExecutor executor;
  private SchedulerProvider schedulerProvider;
  private Subscription subscription = Subscriptions.empty();

  /** Constructor for task dispatcher. */
  @Inject
  public RequestDispatcher(
          final TaskExecutor executor,
          final SchedulerProvider schedulerProvider) {
    this.executor = executor;
    this.schedulerProvider = schedulerProvider;
  }

  /** Runs requests on the pooled executor and delivers the results to the subscriber. */
  public final void subscribe(final Observable requests, final Subscriber subscriber) {
    Observable o = requests.
            subscribeOn(Schedulers.from(executor)).
            observeOn(schedulerProvider.getScheduler());
    // Each call replaces the stored subscription, so only the latest subscribe call's subscription
    // is kept.
    subscription = o.unsubscribeOn(Schedulers.io()).subscribe(subscriber);
  }
}

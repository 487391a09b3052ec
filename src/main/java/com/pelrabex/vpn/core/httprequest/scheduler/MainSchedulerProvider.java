/*
 * Supplies the Android main-thread scheduler. A RequestDispatcher that calls observeOn with it
 * therefore delivers subscriber callbacks on the UI thread instead of pool threads.
 */
package com.pelrabex.vpn.core.httprequest.scheduler;

import com.pelrabex.vpn.core.httprequest.scheduler.api.SchedulerProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/** Scheduler provider. */
@Singleton
public final class MainSchedulerProvider implements SchedulerProvider {

  /** Constructor for the scheduler provider. */
  @Inject
  public MainSchedulerProvider() {
  }

  /** {@inheritDoc} */
  @Override public final Scheduler getScheduler() {
    return AndroidSchedulers.mainThread();
  }
}

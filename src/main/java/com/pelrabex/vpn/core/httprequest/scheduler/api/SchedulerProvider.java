package com.pelrabex.vpn.core.httprequest.scheduler.api;

import rx.Scheduler;

/** Abstraction layer for RX schedulers. */
public interface SchedulerProvider {
  /**
   * RequestDispatcher calls this on every subscribe, so implementations may return a new or shared
   * scheduler.
   */
  public Scheduler getScheduler();
}

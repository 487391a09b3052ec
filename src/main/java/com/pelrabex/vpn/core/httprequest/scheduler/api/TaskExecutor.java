package com.pelrabex.vpn.core.httprequest.scheduler.api;

import java.util.concurrent.Executor;

/**
 * This component handles running tasks on the correct thread.
 */
public interface TaskExecutor extends Executor {

}

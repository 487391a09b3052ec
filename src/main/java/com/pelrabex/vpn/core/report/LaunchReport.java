/*
 * Builds a launch event holding only its type and the time. It is always sent, with no success or
 * error handling.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;

public final class LaunchReport extends EventSender {
	private final String type = "launch";

	public LaunchReport() {

	}

	@Override
	protected String buildBody(Context context) {
		// time is the clock in epoch milliseconds when the body is built.
		return "type=" + type + ";time=" + System.currentTimeMillis() + ";";
	}

	@Override
	public void onError(Context context, String errorMsg) {

	}

	@Override
	protected boolean shouldSend(Context context) {
		return true;
	}

	@Override
	protected void onSuccess(Context context) {

	}
}

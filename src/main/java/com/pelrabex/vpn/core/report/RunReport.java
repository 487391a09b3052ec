/*
 * Builds a run event with a length supplied by the caller. It is always sent, and nothing happens
 * on success or error.
 */
package com.pelrabex.vpn.core.report;

import android.content.Context;

import com.syvitia.libstatistics.event.EventSender;

public final class RunReport extends EventSender {
	private final String type = "run";

	private long length;

	public RunReport(long length) {
		this.length = length;
	}

	@Override
	protected String buildBody(Context context) {
		// length is written unchanged; time is the epoch millisecond clock at build time.
		return "type=" + type + ";length=" + length + ";time=" + System.currentTimeMillis() + ";";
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
